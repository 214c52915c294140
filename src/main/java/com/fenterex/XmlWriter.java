/*
 * Builds an indented XML document in a StringBuilder from start-tag, end-tag and namespace events.
 * The tagOpen flag records that the last start tag still lacks its closing bracket: the next start
 * tag finishes it with '>', while an end tag arriving straight after turns it into a self-closing
 * element. depth counts open elements and sets the leading tabs. Namespace mappings live in a
 * MappingRegistry, and those pending at a start tag are written on it as xmlns attributes.
 */
package com.fenterex;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;

public class XmlWriter implements XmlEventHandler {
  private final StringBuilder buffer;
  private final MappingRegistry namespaces;
  private int depth;
  private boolean tagOpen;

  public XmlWriter() {
    depth = 0;
    buffer = new StringBuilder();
    buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
    namespaces = new MappingRegistry();
  }

  public String getXml() {
    return buffer.toString();
  }

  @Override
  public void startTag(XmlElement element) {
    if (this.tagOpen) this.buffer.append(">\n");

    // Indents by the depth before the increment, so the root gets no tab and its children one.
    int tab_count = depth++;

    for (int i = 0; i < tab_count; i++) {
      this.buffer.append("\t");
    }

    this.buffer.append('<');

    if ( element.getPrefix() != null ) {
      // A prefix with a registered mapping is written as the mapped value, otherwise as given.
      final String lookupPrefix = namespaces.lookup(element.getPrefix());
      if ( lookupPrefix != null ) {
        this.buffer.append(lookupPrefix).append(":");
      } else {
        this.buffer.append(element.getPrefix()).append(":");
      }
    }

    this.buffer.append(element.getLocalName());
    // write xmlns declarations
    List<MappingRegistry.Entry> pendingNamespaces = namespaces.drainPending();
    if (!pendingNamespaces.isEmpty()) {
      for (final MappingRegistry.Entry pair : pendingNamespaces) {
        this.buffer.append(" xmlns:")
                .append(pair.getKey())
                .append("=\"")
                .append(pair.getValue())
                .append("\"");
      }
    }
    this.tagOpen = true;

    // Attributes go in while the tag is still open, before the '>' that a later event appends.
    for (XmlAttribute attr : element.getAttributes().getAttributes()) {
      buffer.append(" ");
      String prefix = namespaces.lookup(attr.getNamespace());
      // Falls back to the raw namespace; a null or empty result writes no prefix.
      prefix = (prefix != null) ? prefix : attr.getNamespace();
      if (prefix != null && prefix.isEmpty() == false) {
        buffer.append(prefix)
                .append(':');
      }

      final String value = attr.getValue();
      CharSequenceTranslator translator = StringEscapeUtils.ESCAPE_XML10;
      String escaped;
      // A null escaped value reaches StringBuilder.append, which writes the text null between the
      // quotes.
      if (value == null) {
        escaped = null;
      } else {
        try {
          StringWriter writer = new StringWriter(value.length() * 2);
          int length = value.length();
          int index = 0;
          while (index < length) {
            // translate returns the number of code points it consumed, not chars, so the loop
            // below advances index by each code point's char count; for "a<b" the '<' becomes &lt;
            // with one consumed.
            int consumed = translator.translate(value, index, writer);
            if (consumed == 0) {
              // nothing to escape here: copy the code point unchanged
              char[] chars = Character.toChars(Character.codePointAt(value, index));
              writer.write(chars);
              index += chars.length;
              continue;
            }
            for (int i = 0; i < consumed; i++) {
              index += Character.charCount(Character.codePointAt(value, index));
            }
          }
          escaped = writer.toString();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
      this.buffer.append(attr.getName())
              .append('=')
              .append('"')
              .append(escaped)
              .append('"');
    }
  }

  @Override
  public void endTag(XmlEndElement end) {
    // Decremented first so a closing tag gets the same indent as its start tag.
    depth--;
    if (this.tagOpen) {
      // just close the tag immediately
      buffer.append(" />\n");
    } else {
      for (int i = 0; i < depth; i++) {
        buffer.append("\t");
      }
      buffer.append("</");
      if ( end.getPrefix() != null ) {
        String lookupPrefix = namespaces.lookup(end.getPrefix());
        lookupPrefix = ( lookupPrefix == null ) ? end.getPrefix() : lookupPrefix;
        buffer.append(lookupPrefix).append(":");
      }
      buffer.append(end.getLocalName());
      buffer.append(">\n");
    }
    this.tagOpen = false;
  }

  @Override
  public void onNamespaceStart(Pair<String, String> namespace) {
    this.namespaces.add(namespace);
  }

  @Override
  public void onNamespaceEnd(KeyValuePair namespace) {
    this.namespaces.remove(namespace);
  }
}
