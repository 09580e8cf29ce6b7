/* Compile-only stand-in for a JSR-172 (J2ME Web Services, JAXP subset) type; at run time the JVM's own serves. */
package org.xml.sax;

public class SAXException extends Exception {
    public SAXException(String message) {
        super(message);
    }
}
