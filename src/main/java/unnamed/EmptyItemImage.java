package unnamed;

import javax.microedition.m3g.Image2D;

/**
 * The image holder of entries without an image: always the shared placeholder.
 */
final class EmptyItemImage extends ItemImage {
    EmptyItemImage() {
        super(null, null);
    }

    /**
     * Returns ItemImage's static image, which MediaTest compares against.
     */
    public final Image2D getImage() {
        return image;
    }
}
