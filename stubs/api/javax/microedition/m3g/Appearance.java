/* Stand-in for the JSR-184 M3G renderer, which MicroEmulator lacks: it keeps state and draws nothing. */
package javax.microedition.m3g;

public class Appearance {
    private CompositingMode compositingMode;

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }
}
