/*
 * A map marker with a blank name and description that shows the shared ItemImage icon.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

final class EmptyMediaItem extends MapMarker {

	public final String getDescription() {
		return "";
	}

	public final String getName() {
		return "";
	}

	 public final Image2D getIcon() {
	 	return ItemImage.image;
	 }

    
    
}
