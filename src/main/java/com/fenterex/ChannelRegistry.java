package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelRegistry {

    public static Map<Integer, String> messages = MessageCatalog.loadMessages();

    private final Map<Short, ProtocolRegistry> handlers = new HashMap<>();


    /**
     * 获取描述符实体
     */
    public List<Match> findMatches(long position) {

        int pos = (int) (position & 0xffff);
        int version =
                (int) ((position >> (16 + 8)) & 0xff); // Protocol Version
        int group =
                (int) ((position >> 16) & 0xff); // Group ID

        ProtocolRegistry registry =
                handlers.get((short) version);

        if (registry == null)
            return Collections.emptyList();

        Descriptor descriptor = registry.findDescriptor((short) group);
        List<TypeDescriptor> msgType = registry.getMessages((short) group);
        if (descriptor == null || msgType == null)
            return Collections.emptyList();

        if (!descriptor.contains(pos))
            // Block not found!
            return Collections.emptyList();

        List<Match> matches = new ArrayList<>();

        for (TypeDescriptor msg : msgType) {
            RecordItem recordItem = msg.readEntry(pos);
            if (recordItem == null)
                continue;

            Payload payload = recordItem.getPayload();
            if (payload == null)
                continue;
            if (payload instanceof Payload.KeyedPayload) {
                long key = ((Payload.KeyedPayload) payload).getKey();
                if (position == key)
                    continue;
            }

            matches.add(new Match(descriptor, msg, recordItem));
        }


        return matches;
    }

    public static class Match {
        private final Descriptor group;
        private final TypeDescriptor entry;
        private final RecordItem item;

        public Match(Descriptor group, TypeDescriptor entry, RecordItem item) {
            this.group = group;
            this.entry = entry;
            this.item = item;
        }

        public TypeDescriptor getEntry() {
            return entry;
        }

        public RecordItem getItem() {
            return item;
        }

        public Descriptor getGroup() {
            return group;
        }
    }

    public void register(ProtocolRegistry registry) {
        handlers.put(registry.getProtocolVersion(), registry);
    }
}
