/* Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks. */
package javax.microedition.location;

public class Coordinates {
    private static final double EARTH_RADIUS = 6371000.0;
    private double latitude;
    private double longitude;

    /**
     * Drops the altitude and checks no ranges; JSR-179 keeps the altitude and rejects an
     * out-of-range latitude or longitude.
     */
    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Great-circle distance in metres (haversine). */
    public float distance(Coordinates to) {
        double dLat = Math.toRadians(to.latitude - latitude);
        double dLon = Math.toRadians(to.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(to.latitude))
            * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
