package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull parser under PullSaxParser: kXML2's parser, its errors turned into PositionedException.
 */
final class PullParser {
    private final KXmlParser parser = new KXmlParser();

    private static PositionedException error(XmlPullParserException e) {
        return new PositionedException(e.getMessage(), new ParsePosition(e.getLineNumber()), null);
    }

    final void setInput(Reader in) throws PositionedException {
        try {
            parser.setInput(in);
        } catch (XmlPullParserException e) {
            throw error(e);
        }
    }

    final void setInput(InputStream in, String encoding) throws PositionedException {
        try {
            parser.setInput(in, encoding);
        } catch (XmlPullParserException e) {
            throw error(e);
        }
    }

    final int getEventType() throws PositionedException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw error(e);
        }
    }

    final int next() throws PositionedException, IOException {
        try {
            return parser.next();
        } catch (XmlPullParserException e) {
            throw error(e);
        }
    }

    final String getNamespace() {
        return parser.getNamespace();
    }

    final String getName() {
        return parser.getName();
    }

    /** The text's characters; holderForStartAndLength gets its start and length. */
    final char[] getText(int[] holderForStartAndLength) {
        return parser.getTextCharacters(holderForStartAndLength);
    }

    final int getAttributeCount() {
        return parser.getAttributeCount();
    }

    final String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    final String getAttributeNamespace(int index) {
        return parser.getAttributeNamespace(index);
    }

    final String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }
}
