/*
 * Contract for a media source: creating entries, building media and thumbnail URLs for them, and
 * decoding a stream into one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface MediaStore {

    public MediaEntry createItem(String name, String type);
    
    
    public String getThumbnailUrl(MediaEntry imageData);
    
    public String getMediaUrl(MediaEntry imageData);
    
    
    public void loadImage(MediaEntry imageData, InputStream source) throws IOException;

}
