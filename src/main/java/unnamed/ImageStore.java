/*
 * Builds media and thumbnail URLs from an entry's key, and decodes PNG streams into RGBA Image2D
 * objects attached to ItemImage entries, keeping the latest one in a one-slot array.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class ImageStore implements MediaStore {

	private String baseUrl;

	private Image2D[] images = new Image2D[1];  // keeps the most recently loaded image
	private int nextIndex = 0; // will take the upper limit modulo length
	private String[] contentTypes = { "image/png" };
	
	
	 public ImageStore( String url ) {
	 	this.baseUrl = url;
	 }
	 
	 

	 public final MediaEntry createItem( String path, String type ) {
		return new ItemImage( path, type );
	}

	 public final String getMediaUrl( MediaEntry imageData ) {
		return "/media/" + imageData.getKey();
	 }

	
	 public final String getThumbnailUrl(MediaEntry imageData) {
		 // Example: base "B" and key 7 give "B/media/7?maxWidth=200&maxHeight=200"; getMediaUrl
		 // leaves the base off.
		 return baseUrl + "/media/" + imageData.getKey() + "?maxWidth=200&maxHeight=200";
	 }
	 
	 
	 public final void loadImage( MediaEntry cacheEntry, InputStream source ) throws IOException {
	 
	 	// The entry must be an ItemImage, otherwise the cast throws ClassCastException.
	 	CachedEntry ci = (ItemImage)cacheEntry;

		 	Image2D data = new Image2D( Image2D.RGBA, Image.createImage( source ) );

		 	images[ nextIndex++ % images.length ] = data;

			ci.setObject( data );
		
	 }

}
