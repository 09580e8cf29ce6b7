package unnamed;

/**
 * One map tile of the set around the player: its bounds, scales, offset and cached image.
 */
public final class MapTile {
    public String key;
    public double refLat;
    public double refLon;
    public double maxLat;
    public double minLon;
    public double minLat;
    public double maxLon;
    public double latScale;
    public double lonScale;
    /**
     * Offset from the centre tile; the centre tile has 0 and 0, and MediaTest looks it up that
     * way.
     */
    public int offsetX;
    public int offsetY;
    public ImageProvider image;
}
