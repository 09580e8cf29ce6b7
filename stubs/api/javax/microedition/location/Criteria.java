/* Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks. */
package javax.microedition.location;

public class Criteria {
    private boolean costAllowed = true;

    public void setCostAllowed(boolean costAllowed) {
        this.costAllowed = costAllowed;
    }

    public boolean isAllowedToCost() {
        return costAllowed;
    }
}
