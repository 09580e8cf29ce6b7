/*
 * Abstract base for map markers. Each marker gets its own new LocationFix, and its distance starts
 * at 0.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

public abstract class MapMarker extends Object {
    public LocationFix position;
    public float distance;

    public MapMarker() {
        super();
        this.position = new LocationFix();
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract Image2D getIcon();
}
