/*
 * Holds one latitude and longitude pair and the time set last stored it; NaN in either coordinate
 * marks the fix invalid.
 */
package unnamed;

public final class LocationFix
{
    private double lat = Double.NaN;
    private double lon = Double.NaN;
    private long timestamp = 0;

    public LocationFix() {}

    public final boolean isValid()
    {
        if (Double.isNaN(lat) || Double.isNaN(lon))
            return false;
        else
            return true;
    }

    public final void reset()
    {
        timestamp = 0;
        lat = Double.NaN;
        lon = Double.NaN;
    }

    public final void set(double latP, double lonP)
    {
        lat = latP;
        lon = lonP;
        timestamp = System.currentTimeMillis();
    }

    public final double getLat()
    {
        return lat;
    }

    public final double getLon()
    {
        return lon;
    }

    /**
     * setLat and setLon leave the timestamp unchanged, so only set refreshes the age.
     */
    public final void setLat(double latP)
    {
        lat = latP;
    }

    public final void setLon(double lonP)
    {
        lon = lonP;
    }

    public final String toString()
    {
        return new String("" + lat + " " + lon);
    }
    
    public final long getAgeSeconds()
    {
        // Whole seconds since the last set, so 2500 ms gives 2; after reset or before any set the
        // timestamp is 0 and the age counts from the epoch.
        return (System.currentTimeMillis() - timestamp) / 1000;
    }
}
