/* Stand-in for the JSR-184 M3G renderer, which MicroEmulator lacks: it keeps state and draws nothing. */
package javax.microedition.m3g;

public class Sprite3D {
    private Image2D image;

    /**
     * Scaled flag and appearance are dropped; M3G keeps both.
     */
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }
}
