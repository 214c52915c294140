package com.fenterex;

/**
 * 结果回调接口
 */
public interface ResultCallback {

    void startTag(XmlElement element);

    void endTag(XmlEndElement end);

    void onResult(Pair<String, String> namespace);

    void addNamespaceDecl(KeyValuePair namespace);

}
