/* Stand-in for the JSR-184 M3G renderer, which MicroEmulator lacks: it keeps state and draws nothing. */
package javax.microedition.m3g;

public class CompositingMode {
    public static final int ALPHA = 64;
    private int blending;

    public void setBlending(int blending) {
        this.blending = blending;
    }
}
