/* Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks. */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy, float verticalAccuracy) {
        // Accuracies are dropped; JSR-179 keeps them for its getters.
        super(latitude, longitude, altitude);
    }
}
