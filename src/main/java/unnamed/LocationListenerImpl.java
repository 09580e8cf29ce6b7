/*
 * A LocationListener whose callbacks all do nothing; the constructor ignores its
 * GpsLocationProvider, so updates and state changes are dropped.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

final class LocationListenerImpl implements LocationListener {

    LocationListenerImpl(GpsLocationProvider parent) {
    }

    public final void locationUpdated(LocationProvider provider, Location location) {
    }

    public final void providerStateChanged(LocationProvider provider, int newState) {
    }
}
