/* Compile-only stand-in for a JSR-172 (J2ME Web Services, JAXP subset) type; at run time the JVM's own serves. */
package org.xml.sax;

import java.io.InputStream;
import java.io.Reader;

public class InputSource {
    private InputStream byteStream;
    private Reader characterStream;
    private String encoding;

    public InputSource(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    public InputStream getByteStream() {
        return byteStream;
    }

    public Reader getCharacterStream() {
        return characterStream;
    }

    public String getEncoding() {
        return encoding;
    }
}
