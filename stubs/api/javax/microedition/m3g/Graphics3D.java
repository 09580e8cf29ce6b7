/* Stand-in for the JSR-184 M3G renderer, which MicroEmulator lacks: it keeps state and draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {
    private static final Graphics3D INSTANCE = new Graphics3D();
    private Object target;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        return INSTANCE;
    }

    /**
     * Rebinding is allowed here; M3G throws IllegalStateException.
     */
    public void bindTarget(Object target) {
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void clear(Background background) {
    }

    public void render(Sprite3D sprite, Transform transform) {
    }
}
