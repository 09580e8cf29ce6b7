/*
 * Two parsing checks: the properties loader keeps a final line that has no line break, and a new
 * PullSaxParser reports one document's events in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reading the configuration files and the server's XML. */
public class ParsingTest {

    @Test
    public void aLastLineWithoutALineBreakIsKept() throws Exception {
        ConfigProperties config = new ConfigProperties();
        // The resource's last line, "last", has no trailing line break, so it is read only if the
        // loader flushes the line at end of stream.
        config.load("last-line.properties");
        assertEquals("1", config.getString("first"));
        assertEquals("2", config.getString("last"));
    }

    @Test
    public void aStreamIsParsedFromStartToEndOnAFreshParser() throws Exception {
        final StringBuffer events = new StringBuffer();
        new PullSaxParser().parse(new ByteArrayInputStream("<o s=\"x\"><n/></o>".getBytes("UTF-8")), new DefaultHandler() {
            public void startDocument() {
                events.append("start ");
            }

            public void startElement(String uri, String local, String name, Attributes attributes) {
                events.append(name).append(' ');
            }

            public void endDocument() {
                events.append("end");
            }
        });
        // One startDocument, both elements in document order and one endDocument; any repeated or
        // missing event would change this string.
        assertEquals("start o n end", events.toString());
    }
}
