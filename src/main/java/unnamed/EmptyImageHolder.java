/*
 * Supplies one shared placeholder image as a cached entry that has no key.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EmptyImageHolder extends CachedEntry implements ImageProvider {
    public static Image emptyImage;

    static {
        // A blank 16x16 image is made first so the field stays usable when the resource load below
        // throws, because every Throwable is swallowed.
        EmptyImageHolder.emptyImage = Image.createImage(16, 16);
        try {
            EmptyImageHolder.emptyImage = MediaManager.loadResourceImage("/screen/img_empty.png");
        }
        catch(Throwable e) {
        }
    }

    public EmptyImageHolder() {
        super(null, null);
    }

    public final Object create() {
        return EmptyImageHolder.emptyImage;
    }

    public final Image getImage() {
        return (Image)this.getObject();
    }
}
