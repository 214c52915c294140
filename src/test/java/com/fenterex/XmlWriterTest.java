/*
 * Feeds XmlWriter a sequence of namespace and tag events and compares the text from getXml with
 * the expected document. It also checks that AggregateTranslator, wrapping SurrogateEscapeFilter,
 * drops unpaired surrogates and keeps valid pairs. A prefix opened by onNamespaceStart is declared
 * as an xmlns attribute on the next start tag. Element and attribute URIs are written through that
 * prefix while it is in scope, and as the raw URI once it has ended.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class XmlWriterTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * onNamespaceStart takes a Pair while onNamespaceEnd takes a KeyValuePair, so this helper
     * builds the Pair form.
     */
    private static Pair<String, String> namespace(String prefix, String uri) {
        Pair<String, String> pair = new Pair<>();
        pair.setKey(prefix);
        pair.setValue(uri);
        return pair;
    }

    @Test
    public void writesEventsAsXmlWithNamespacesAndEscapedText() {
        XmlWriter writer = new XmlWriter();
        writer.onNamespaceStart(namespace("android", ANDROID));
        // The label holds &, both quotes, <, a lone high surrogate and >; the expected output
        // escapes four of them and drops the surrogate entirely.
        writer.startTag(new XmlElement(null, "manifest", Arrays.asList(
                new XmlAttribute(ANDROID, "label", "Tom & \"Jerry\" <\ud800>"),
                new XmlAttribute(null, "package", "com.example"))));
        writer.startTag(new XmlElement(null, "application", Collections.emptyList()));
        // Ending a tag right after its start gives "<application />", so the writer keeps a start
        // tag open until it knows whether children follow.
        writer.endTag(new XmlEndElement(null, "application"));
        writer.startTag(new XmlElement(ANDROID, "item", Collections.emptyList()));
        // "urn:other" was never declared, so the expected name uses the URI itself as the prefix:
        // "urn:other:leaf".
        writer.startTag(new XmlElement("urn:other", "leaf", Collections.emptyList()));
        writer.endTag(new XmlEndElement("urn:other", "leaf"));
        writer.endTag(new XmlEndElement(ANDROID, "item"));
        writer.endTag(new XmlEndElement(null, "manifest"));
        writer.onNamespaceEnd(new KeyValuePair("android", ANDROID));

        // Each nesting level adds one tab, and the xmlns declaration appears only on the first
        // start tag after onNamespaceStart.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"" + ANDROID + "\""
                + " android:label=\"Tom &amp; &quot;Jerry&quot; &lt;&gt;\" package=\"com.example\">\n"
                + "\t<application />\n"
                + "\t<android:item>\n"
                + "\t\t<urn:other:leaf />\n"
                + "\t</android:item>\n"
                + "</manifest>\n", writer.getXml());
    }

    @Test
    public void namespaceLeavesScopeAndAggregateDropsLoneSurrogates() {
        XmlWriter writer = new XmlWriter();
        writer.onNamespaceStart(namespace("a", "urn:a"));
        // The namespace ends before any tag is written, so no xmlns attribute is emitted and
        // "urn:a" is no longer mapped to "a".
        writer.onNamespaceEnd(new KeyValuePair("a", "urn:a"));
        writer.startTag(new XmlElement("urn:a", "x", Collections.emptyList()));
        // The start tag is still open, so getXml returns it without its closing ">".
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<urn:a:x", writer.getXml());

        AggregateTranslator translator = new AggregateTranslator(new SurrogateEscapeFilter());
        // The lone high surrogate at the start and the lone low surrogate at the end are removed,
        // while the valid pair between "a" and "b" is kept.
        assertEquals("a\ud83d\ude00b", translator.translate("a\ud800\ud83d\ude00b\udc00"));
    }
}
