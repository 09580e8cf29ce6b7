package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class PullSaxParser extends SAXParser {
    PullParser pullParser;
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
        int[] textRange = new int[2];
        try {
            int eventType = this.pullParser.getEventType();
            while(eventType != 1) {
                if(eventType == 0) {
                    handler.startDocument();
                }
                else if(eventType == 1) {
                    handler.endDocument();
                }
                else if(eventType == 2) {
                    handler.startElement(this.pullParser.getNamespace(), "", this.pullParser.getName(), this.attributes);
                }
                else if(eventType == 3) {
                    handler.endElement(this.pullParser.getNamespace(), "", this.pullParser.getName());
                }
                else if(eventType == 4) {
                    handler.characters(this.pullParser.getText(textRange), textRange[0], textRange[1]);
                }

                eventType = this.pullParser.next();
            }

            handler.endDocument();
            return;
        }
        catch(PositionedException e) {
            throw new SAXException(e.getMessage());
        }
    }

    public final void parse(InputStream source, DefaultHandler handler) throws IOException, SAXException {
        try {
            this.pullParser = new PullParser();
            this.pullParser.setInput(source, "utf-8");
            this.dispatchEvents(handler);
            return;
        }
        catch(PositionedException e) {
            throw new SAXException(e.getMessage());
        }
    }

    public final void parse(InputSource source, DefaultHandler handler) throws IOException, SAXException {
        try {
            this.pullParser = new PullParser();
            if(source.getCharacterStream() != null) {
                this.pullParser.setInput(source.getCharacterStream());
            }
            else {
                this.pullParser.setInput(source.getByteStream(), source.getEncoding());
            }

            this.dispatchEvents(handler);
            return;
        }
        catch(PositionedException e) {
            throw new SAXException(e.getMessage());
        }
    }
}
