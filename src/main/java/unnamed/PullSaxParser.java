/*
 * Adapts the kXML pull parser to the SAX API. Each parse call creates a fresh KXmlParser on the
 * input, walks its events and forwards them to a DefaultHandler. Namespace processing and
 * validation are reported as off. One shared attribute object, built with this parser, is passed
 * to every startElement call. Because the pull parser is kept in a field, an instance can run only
 * one parse at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.kxml2.io.KXmlParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PullSaxParser extends SAXParser {
    KXmlParser pullParser;
    private XmlAttributes attributes;

    public PullSaxParser() {
        super();
        this.attributes = new XmlAttributes(this);
    }

    public final boolean isNamespaceAware() {
        return false;
    }

    public final boolean isValidating() {
        return false;
    }

    private void dispatchEvents(DefaultHandler handler) throws IOException, SAXException {
        // getTextCharacters fills this with the start and the length of the text inside the array
        // it returns.
        int[] textRange = new int[2];
        try {
            // The loop starts from the event that is current after setInput, which is
            // START_DOCUMENT, so startDocument is sent before any element.
            int eventType = this.pullParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_DOCUMENT) {
                    handler.startDocument();
                }
                else if(eventType == XmlPullParser.END_DOCUMENT) {
                    handler.endDocument();
                }
                else if(eventType == XmlPullParser.START_TAG) {
                    // The local name is passed empty, and the element name goes in the
                    // qualified-name slot.
                    handler.startElement(this.pullParser.getNamespace(), "", this.pullParser.getName(), this.attributes);
                }
                else if(eventType == XmlPullParser.END_TAG) {
                    handler.endElement(this.pullParser.getNamespace(), "", this.pullParser.getName());
                }
                else if(eventType == XmlPullParser.TEXT) {
                    handler.characters(this.pullParser.getTextCharacters(textRange), textRange[0], textRange[1]);
                }

                // next() reports only start tags, end tags, text and the end of the document, so
                // comments and processing instructions never reach the handler.
                eventType = this.pullParser.next();
            }

            // endDocument is sent once, after the pull parser reaches the end.
            handler.endDocument();
            return;
        }
        catch(XmlPullParserException e) {
            throw new SAXException(e.getMessage());
        }
    }

    public final void parse(InputStream source, DefaultHandler handler) throws IOException, SAXException {
        try {
            this.pullParser = new KXmlParser();
            // The byte stream is read as UTF-8.
            this.pullParser.setInput(source, "utf-8");
            this.dispatchEvents(handler);
            return;
        }
        catch(XmlPullParserException e) {
            throw new SAXException(e.getMessage());
        }
    }

    public final void parse(InputSource source, DefaultHandler handler) throws IOException, SAXException {
        try {
            this.pullParser = new KXmlParser();
            // A character stream takes precedence over the byte stream. If the source has no
            // encoding set, the pull parser is left to detect it.
            if(source.getCharacterStream() != null) {
                this.pullParser.setInput(source.getCharacterStream());
            }
            else {
                this.pullParser.setInput(source.getByteStream(), source.getEncoding());
            }

            this.dispatchEvents(handler);
            return;
        }
        catch(XmlPullParserException e) {
            // The pull-parser error is rethrown as a SAXException that carries only its message.
            throw new SAXException(e.getMessage());
        }
    }
}
