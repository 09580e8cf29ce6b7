/*
 * Lets drawing code fetch an Image through a single call.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageProvider {
	
	public Image getImage();

}
