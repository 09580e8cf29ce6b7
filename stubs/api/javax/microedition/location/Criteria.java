/* Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks. */
package javax.microedition.location;

public class Criteria {
    /**
     * Ignored here; JSR-179 stores it.
     */
    public void setCostAllowed(boolean costAllowed) {
    }
}
