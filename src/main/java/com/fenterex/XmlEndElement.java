/*
 * Holds an end tag's prefix and local name, both stored as given and never changed.
 */
package com.fenterex;

/**
 * A binary-XML end tag: namespace uri (or null) and local name.
 */
public class XmlEndElement {
    private final String prefix;
    private final String localName;

    public XmlEndElement(String prefix, String localName) {
        this.prefix = prefix;
        this.localName = localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }
}
