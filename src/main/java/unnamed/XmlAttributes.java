/*
 * Presents the attributes reported by saxParser.pullParser through the SAX Attributes interface,
 * querying the parser on every call, so the answers follow the parser's state at that moment.
 */
package unnamed;

import org.xml.sax.Attributes;

final class XmlAttributes implements Attributes
{
    private PullSaxParser saxParser;

    XmlAttributes(PullSaxParser saxParser)
    {
        this.saxParser = saxParser;
    }

    public int getIndex(String qName)
    {
        // Linear search by name that returns -1 if absent; a null qName throws
        // NullPointerException.
        for (int i = 0; i < saxParser.pullParser.getAttributeCount(); i++)
        {
            if (qName.equals(saxParser.pullParser.getAttributeName(i)))
                return i;
        }
        return -1;
    }

    public int getIndex(String uri, String localName)
    {
        for (int i = 0; i < saxParser.pullParser.getAttributeCount(); i++)
        {
            // Both namespace and name must match, and the namespace is compared through
            // uri.equals, so uri must not be null.
            if (uri.equals(saxParser.pullParser.getAttributeNamespace(i))
                && localName.equals(saxParser.pullParser.getAttributeName(i)))
                    return i;
        }
        return -1;
    }

    public int getLength()
    {
        return saxParser.pullParser.getAttributeCount();
    }

    public String getLocalName(int index)
    {
        return saxParser.pullParser.getAttributeName(index);
    }

    public String getQName(int index)
    {
        // Qualified and local names are both the plain attribute name.
        return saxParser.pullParser.getAttributeName(index);
    }

    public String getType(int index)
    {
        // Every attribute type is reported as "CDATA", in the name-based variants too.
        return "CDATA";
    }

    public String getType(String qName)
    {
        int index = getIndex(qName);
        return "CDATA";
    }

    public String getType(String uri, String localName)
    {
        int index = getIndex(uri, localName);
        return "CDATA";
    }

    public String getURI(int index)
    {
        return saxParser.pullParser.getAttributeNamespace(index);
    }

    public String getValue(int index)
    {
        // lookup by index is not supported; the type is returned instead
        return "CDATA";
    }

    public String getValue(String qName)
    {
        // Lookup by name passes a null namespace to the pull parser.
        return saxParser.pullParser.getAttributeValue(null, qName);
    }

    public String getValue(String uri, String localName)
    {
        return saxParser.pullParser.getAttributeValue(uri, localName);
    }
}
