/* Compile-only stand-in for a JSR-172 (J2ME Web Services, JAXP subset) type; at run time the JVM's own serves. */
package org.xml.sax;

public interface Attributes {
    int getLength();

    String getURI(int index);

    String getLocalName(int index);

    String getQName(int index);

    String getType(int index);

    String getValue(int index);

    int getIndex(String uri, String localName);

    int getIndex(String qName);

    String getType(String uri, String localName);

    String getType(String qName);

    String getValue(String uri, String localName);

    String getValue(String qName);
}
