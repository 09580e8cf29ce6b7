/*
 * Location that reports the static GeoLocationProvider.coordinates and counts as valid exactly
 * while that field is non-null; it stores nothing of its own.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

final class StaticLocation extends Location {
    StaticLocation(GeoLocationProvider provider) {}

    public final QualifiedCoordinates getQualifiedCoordinates() {
        return GeoLocationProvider.coordinates;
    }

    public final boolean isValid() {
        return (GeoLocationProvider.coordinates != null);
    }
}
