/*
 * Holds a start tag's prefix, local name and attribute list. The list is wrapped in Attributes,
 * which hands it out typed only as an Iterable. The constructor keeps the caller's list object
 * rather than a copy, so later changes the caller makes to that list show through here.
 */
package com.fenterex;

import java.util.List;

/**
 * A binary-XML start tag: namespace uri (or null), local name and attributes.
 */
public class XmlElement {
    private final String prefix;
    private final String localName;
    private final Attributes attributes;

    public XmlElement(String prefix, String localName, List<XmlAttribute> attributes) {
        this.prefix = prefix;
        this.localName = localName;
        this.attributes = new Attributes(attributes);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public static class Attributes {
        private final List<XmlAttribute> attributes;

        Attributes(List<XmlAttribute> attributes) {
            this.attributes = attributes;
        }

        public Iterable<XmlAttribute> getAttributes() {
            return attributes;
        }
    }
}
