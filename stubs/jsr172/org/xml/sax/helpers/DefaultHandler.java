/* Compile-only stand-in for a JSR-172 (J2ME Web Services, JAXP subset) type; at run time the JVM's own serves. */
package org.xml.sax.helpers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DefaultHandler {
    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
    }
}
