/*
 * Receives tag and namespace events; a namespace start arrives as a Pair and a namespace end as a
 * KeyValuePair.
 */
package com.fenterex;

/**
 * 二进制 XML 解析事件的回调接口
 */
public interface XmlEventHandler {

    void startTag(XmlElement element);

    void endTag(XmlEndElement end);

    void onNamespaceStart(Pair<String, String> namespace);

    void onNamespaceEnd(KeyValuePair namespace);

}
