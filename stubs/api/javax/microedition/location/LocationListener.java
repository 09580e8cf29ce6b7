/* Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks. */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
