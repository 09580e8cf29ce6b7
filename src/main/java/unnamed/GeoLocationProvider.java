/*
 * A LocationProvider with a fixed answer: getLocation returns the same StaticLocation object
 * whatever timeout is passed, getState is always AVAILABLE, and reset and listener calls do
 * nothing.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class GeoLocationProvider extends LocationProvider {

    private StaticLocation location = new StaticLocation(this);
    static QualifiedCoordinates coordinates = new QualifiedCoordinates( 49.00868263902, 8.410772125102, 0, 0, 0);
	public GeoLocationProvider () {
	}

    public final Location getLocation(int arg) {

		return this.location;
    }

    public final int getState() {

    	return LocationProvider.AVAILABLE;
    }

    public final void reset() {
    }

    public final void setLocationListener(LocationListener listener, int interval, int timeout, int maxage) {
    }
    
    /**
     * The field is static, so this changes the point shared by all instances of this class.
     */
    public static void setCoordinates( double lat, double lon ) {
    	coordinates = new QualifiedCoordinates( lat, lon, 0, 0, 0 );
    }
}
