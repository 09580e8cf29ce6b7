/* Compile-only stand-in for a JSR-172 (J2ME Web Services, JAXP subset) type; at run time the JVM's own serves. */
package javax.xml.parsers;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXParser {
    protected SAXParser() {
    }

    public abstract boolean isNamespaceAware();

    public abstract boolean isValidating();

    /**
     * Parses nothing; JAXP's parser drives the handler.
     */
    public void parse(InputStream is, DefaultHandler dh) throws SAXException, IOException {
    }

    public void parse(InputSource is, DefaultHandler dh) throws SAXException, IOException {
    }
}
