/* Stand-in for the JSR-184 M3G renderer, which MicroEmulator lacks: it keeps state and draws nothing. */
package javax.microedition.m3g;

public class Transform {
    /**
     * No matrix is kept; in M3G these calls change it.
     */
    public void setIdentity() {
    }

    public void postTranslate(float x, float y, float z) {
    }

    public void postScale(float x, float y, float z) {
    }
}
