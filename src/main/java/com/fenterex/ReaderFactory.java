package com.fenterex;

public class ReaderFactory extends XmlParser {

    public ReaderFactory(ParserConfig config) {
        super(config);
    }

    @Override
    protected XmlSource createSource(ByteSource source) {
        XmlSource xmlSource = new  XmlSource(
                new ByteInput(source.openStream()));
        return xmlSource;
    }
}
