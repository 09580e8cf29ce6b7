/*
 * Media source for map tiles: each entry is an IconEntity fetched only from the web at baseUrl
 * plus "tile=" plus the key, and each loaded stream is decoded with Image.createImage.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class TileSource implements unnamed.MediaStore {
    private String ContentTypes[] = {"image/png"};

    private String baseUrl;

    public TileSource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final String getMediaUrl(MediaEntry entry) {
        // Returning no resource URL makes MediaManager skip the bundle and try the record store,
        // then the web.
        return null;
    }

    public final String getThumbnailUrl(MediaEntry entry) {
        // Appends "tile=" directly, so baseUrl must already end with its query separator; with key
        // 12 the result ends in "tile=12".
        return baseUrl + "tile=" + entry.getKey();
    }

    public final MediaEntry createItem(String key, String url) {
        return new IconEntity(key, url);
    }

    public final void loadImage(MediaEntry entry, InputStream stream) throws IOException {
        ((unnamed.IconEntity)entry).image = Image.createImage(stream);
    }
}
