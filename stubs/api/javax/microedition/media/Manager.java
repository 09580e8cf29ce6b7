/*
 * Stand-in for the phone's media system (JSR-135 Manager), shadowing MicroEmulator's, which has
 * neither a camera nor a player for audio/mpeg: "capture://video" gives a camera whose snapshots
 * are a generated picture, and sounds of the supported types play silently and report their end.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    private static final String[] CONTENT_TYPES = {"audio/mpeg"};

    private Manager() {
    }

    /**
     * Ignores the protocol; JSR-135 lists the types for that protocol.
     */
    public static String[] getSupportedContentTypes(String protocol) {
        return (String[]) CONTENT_TYPES.clone();
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://video".equals(locator)) {
            return new StandInPlayer("video/jpeg", null);
        }
        throw new MediaException("no player for " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        for (int i = 0; i < CONTENT_TYPES.length; i++) {
            if (CONTENT_TYPES[i].equals(type)) {
                return new StandInPlayer(type, stream);
            }
        }
        throw new MediaException("unsupported content type " + type);
    }
}
