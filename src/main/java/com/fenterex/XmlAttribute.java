/*
 * Holds one attribute's namespace, name and value; all are stored as given with no checks, so any
 * of them may be null.
 */
package com.fenterex;

/**
 * An attribute of a binary-XML start tag: namespace uri (or null), name and text value.
 */
public class XmlAttribute {
    private final String namespace;
    private final String name;
    private final String value;

    public XmlAttribute(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
