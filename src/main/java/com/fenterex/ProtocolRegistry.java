package com.fenterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolRegistry {
    private short protocolVersion;
    private StringPool primary;
    private StringPool secondary;
    private Map<Short, Descriptor> descriptors = new HashMap<>();
    private Map<Short, List<TypeDescriptor>> messages = new HashMap<>();

    public ProtocolRegistry(Header headers) {
        this.protocolVersion = (short) headers.getVersion();
    }

    public StringPool getSecondary() {
        return secondary;
    }

    public List<TypeDescriptor> getMessages(final short key) {
        return messages.get(key);
    }

    public void setPrimary(final StringPool listener) {
        primary = listener;
    }

    public Descriptor findDescriptor(final short key) {
        return descriptors.get(key);
    }

    public short getProtocolVersion() {
        return protocolVersion;
    }

    public void addMessage(final TypeDescriptor message) {
        List<TypeDescriptor> list = messages.get(message.getFlags());
        if (list == null) {
            list = new ArrayList<>();
            messages.put(message.getFlags(), list);
        }
        list.add(message);
    }

    public void setSecondary(final StringPool listener) {
        secondary = listener;
    }

    public void addDescriptor(final Descriptor message) {
        descriptors.put(message.getKey(), message);
    }

    public StringPool getPrimary() {
        return primary;
    }
}
