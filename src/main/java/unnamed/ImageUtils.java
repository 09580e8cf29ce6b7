/*
 * Two image helpers: nearest-neighbour rescaling of an LCDUI image, and fitting a rectangle into a
 * box with centering.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {


	public static Image tileImage( Image source, int width, int height ) {

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		Image targetImage;

		Graphics g = ( targetImage = Image.createImage( width, height ) ).getGraphics();

		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
				g.setClip( x, y, 1, 1 );
				// Each target pixel is clipped alone and the source is shifted so source pixel
				// x*sourceWidth/width lands on it; e.g. source width 100, width 50, x 10 draws at
				// -10, showing source pixel 20.
				g.drawImage( source, x - ( x * sourceWidth / width), y - ( y * sourceHeight / height), Graphics.TOP | Graphics.LEFT );
			}
		}


		return Image.createImage(  targetImage );
	}

	/**
	 * Shrinks by the smaller ratio but never enlarges, then centers; e.g. 400x200 into 200x200
	 * gives aspect 0.5, rect {0,50,200,100} and true. croppedRect needs four slots.
	 */
	public static boolean fitRect(int[] croppedRect, float width, float height, float maxWidth, float maxHeight) {
        boolean downscale = false;
		float
                actualX = 0.0F,
                actualY = 0.0F,
                aspectW = maxWidth / width,
                aspectH = maxHeight / height,
                aspect = Math.min(aspectW, aspectH);

        if (aspect < 1.0F) {
            width *= aspect;
            height *= aspect;
            downscale = true;
        }



        if (width < maxWidth)
        {
            actualX = (maxWidth - width) / 2.0F;
        }
        if (height < maxHeight)
        {
            actualY = (maxHeight - height) / 2.0F;
        }

        croppedRect[0] = (int)(actualX + 0.5F);
        croppedRect[1] = (int)(actualY + 0.5F);
        croppedRect[2] = (int)(width + 0.5F);
        croppedRect[3] = (int)(height + 0.5F);

        return downscale;
    }
}
