/*
 * A media entry that supplies an image, the shared empty image until image is assigned.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconEntity extends MediaEntry implements ImageProvider {
  Image image = EmptyImageHolder.emptyImage;

  IconEntity(final String group, final String key) {
    super(group, key);
  }

  public final Image getImage() {
    return image;
  }
}
