/*
 * Builds an exception message from an optional text, parse position and cause; when a cause
 * exists, printStackTrace prints this message and then the cause's trace instead of its own.
 */
package unnamed;

public final class PositionedException extends Exception {
    private Throwable cause;
    
    public PositionedException (String msg, ParsePosition p, Throwable cause) {
        // Each null part adds nothing, so msg "bad" at index 4 with no cause gives "bad
        // (position:4) ".
        super ((msg == null ? "" : msg + " ") +
                (p == null ? "" : "(position:" + p.getIndex() + ") ") + 
                (cause == null ? "" : "caused by: " + cause));    
        this.cause = cause;
    }
    
    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
        }
        else {
            // Holding the System.err lock keeps the header line and the cause's trace together
            // against other code that locks System.err.
            synchronized (System.err) {
                System.err.println(super.getMessage() + "; nested exception is:");
                cause.printStackTrace();
            }
        }
    }
}
