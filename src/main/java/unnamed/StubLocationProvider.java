/*
 * A LocationProvider placeholder that returns no location and state 0, ignores listeners and
 * reset, and discards the GpsLocationProvider passed to its constructor.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

final class StubLocationProvider extends LocationProvider {

    StubLocationProvider(GpsLocationProvider parent) {
    }

    public final Location getLocation(int wait) {
        return null;
    }

    public final int getState() {
        return 0;
    }

    public final void reset() {
    }

    public final void setLocationListener(LocationListener listener, int interval, int timeout, int maxage) {
    }
}
