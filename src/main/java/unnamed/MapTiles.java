package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import ralvoto.client.shui.MainCanvas;

/**
 * Singleton holding the tile set around the player, with images cached in a MediaManager and a
 * thread that refetches.
 */
public final class MapTiles {
    
    static private MapTiles instance;
    
    private Hashtable tiles = new Hashtable();
    private MediaManager cache;
    private String baseUrl;
    private int tileSize = 64;
    private TileUpdateThread updater;

    // temp fields used for clipping and rendering.
    private int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

    public static void init(String serverUrl) {
        instance = new MapTiles(serverUrl);
    }
    
    private MapTiles(String serverUrl) {
        this.baseUrl = serverUrl + "/map-17-64?";
        long nextFlush = 0;
        
        this.cache = new MediaManager("mapTileCache", new TileSource(baseUrl));
        PersistentStore settings = AppConfig.getInstance().getSettings();
        String pmapStr = settings.getValue("mapTileCache");
        if (pmapStr != null) {
            try {
                nextFlush = Long.parseLong(pmapStr);
            } catch (NumberFormatException nfe) {
                // ignore.
            }
        }
        // flush the pmap.
        if (nextFlush < System.currentTimeMillis()) {
            try {
                cache.resetStore();
                // 8 * 3600 * 1000 = 28,800,000 ms, small enough for int arithmetic.
                final long interval = 8 * 3600 * 1000; // 8 hours
                settings.setValue("mapTileCache", Long.toString(System.currentTimeMillis() + interval));
                settings.save();
                DebugLog.log("drop mapTileCache");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        updater = new TileUpdateThread(this);
        updater.start();
    }
    
    public final void setScreen(MainCanvas screen) {
        cache.addScreen(screen);
    }
    
    /**
     * Render all tiles around position (x,y). The center of the image is placed at the center of the given rect 
     * which fits (x, y, w, h). The tile coordinate frame and the screen coordinate frame 
     * of the clipping rectangle must be identical.
     */
    public final MapTile drawTiles(Graphics g, double x, double y, int clipX, int clipY, int clipWidth, int clipHeight) {
        
        MapTile centerTile = null;
        // The tile with offset (0,0) is the one the position is measured against.
        for (Enumeration e = tiles.elements(); e.hasMoreElements();) {
            MapTile tile = (MapTile)e.nextElement();
            if (tile.offsetX == 0 && tile.offsetY == 0) {
                centerTile = tile;
                break;
            }
        }

        // if the current tile doesn't cover the current location anymore, fetch a new tileset.
        if (centerTile == null 
                || !(centerTile.maxLat > x && x > centerTile.minLat
                && centerTile.minLon < y && y < centerTile.maxLon)) {
            synchronized (updater) {
                updater.notify();
            }
        }
        
        // save current clipping region to be restored after drawing tiles.
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        g.setClip(clipX, clipY, clipWidth, clipHeight);

        if (centerTile != null) {
            // convert world coordinates to pixels. We treat the current location as center
            // of the screen, and subtract half of the tile size to get a corner position and place the 
            // tile at the current position. We also add w / 2 and h / 2 to get a center position on the screen.
            int xOffset = (int)(long)((centerTile.refLon - y) * centerTile.lonScale + 0.5) - tileSize / 2 + clipWidth / 2; 
            int yOffset = (int)(long)((x - centerTile.refLat) * centerTile.latScale + 0.5) - tileSize / 2 + clipHeight / 2;
            
            for (Enumeration e = tiles.elements(); e.hasMoreElements();) {
                MapTile tile = (MapTile)e.nextElement();
                int xPos = clipX + xOffset + tile.offsetX;
                int yPos = clipY + yOffset + tile.offsetY;
                g.drawImage(tile.image.getImage(), xPos, yPos, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            Log.log("no tile available");
        }
        return centerTile;
    }

    public final void restoreClip(Graphics g) {
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }
    
    public static MapTiles getInstance() {
        return instance;
    }

    public final Vector getCachedTiles() {
        return cache.snapshotEntries();
    }
    
    /**
     * Each reply line is a tile: id, reference lat/lon, bounding box, scales and pixel offset. A
     * malformed line aborts the whole fetch and keeps the old set.
     */
    static void fetchTiles(MapTiles tiles, double lat, double lng) {
        Log.log("update tiles ");
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = 
                (HttpConnection)Connector.open(tiles.baseUrl + "lat=" + lat + "&lon=" + lng);
            Log.log(tiles.baseUrl + "lat=" + lat + "&lon=" + lng);
            in = conn.openInputStream();
            LineReader reader = new LineReader(in);
            Hashtable newTiles = new Hashtable();
            for (String[] fields = reader.readLine(); fields != null; fields = reader.readLine()) {
                Long idVal = new Long(Long.parseLong(fields[0]));
                MapTile tile = new MapTile();
                tile.key = String.valueOf(idVal);
                tile.refLat = Double.parseDouble(fields[1]);
                tile.refLon = Double.parseDouble(fields[2]);
                tile.maxLat = Double.parseDouble(fields[3]);
                tile.minLon = Double.parseDouble(fields[4]);
                tile.minLat = Double.parseDouble(fields[5]);
                tile.maxLon = Double.parseDouble(fields[6]);
                tile.latScale = Double.parseDouble(fields[7]);
                tile.lonScale = Double.parseDouble(fields[8]);
                tile.offsetX = Integer.parseInt(fields[9]);
                tile.offsetY = Integer.parseInt(fields[10]);
                tile.image = (ImageProvider)tiles.cache.loadEntry(String.valueOf(tile.key), "image/png", true);
                newTiles.put(tile.key, tile);
            }

            // Cache entries not in the new set are evicted so storage tracks only tiles around the
            // player.
            for (Enumeration e = tiles.cache.getEntries(); e.hasMoreElements();) {
                MediaEntry entry = (MediaEntry)e.nextElement();
                if (!newTiles.containsKey(entry.getKey())) {
                    Log.log("Remove: " + entry.getKey());
                    tiles.cache.removeEntry(entry.getKey());
                }
            }
            // The set is swapped in one assignment, so drawTiles sees either the old or the new
            // set.
            tiles.tiles = newTiles;
        } catch (ConnectionNotFoundException nfe) {
            DebugLog.log("EX:" + nfe);
            nfe.printStackTrace();
        } catch (IOException ioe) {
            DebugLog.log("EX:" + ioe);
            ioe.printStackTrace();
        } catch (Throwable t) {
            DebugLog.log("EX:" + t);
            t.printStackTrace();
        } finally {
            // closed after a malformed line or a failed read as well
            RequestThread.close(in, conn);
        }
    }
}
