package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceTable {

    public static Map<Integer, String> styleNames = SystemStyles.loadStyleNames();

    private final Map<Short, ResourcePackage> handlers = new HashMap<>();


    /**
     * 获取描述符实体
     */
    public List<Match> findMatches(long position) {

        int pos = (int) (position & 0xffff);
        int packageId =
                (int) ((position >> (16 + 8)) & 0xff); // package id
        int typeId =
                (int) ((position >> 16) & 0xff); // type id

        ResourcePackage registry =
                handlers.get((short) packageId);

        if (registry == null)
            return Collections.emptyList();

        TypeSpec descriptor = registry.getTypeSpec((short) typeId);
        List<ResourceType> msgType = registry.getTypes((short) typeId);
        if (descriptor == null || msgType == null)
            return Collections.emptyList();

        if (!descriptor.contains(pos))
            // Block not found!
            return Collections.emptyList();

        List<Match> matches = new ArrayList<>();

        for (ResourceType msg : msgType) {
            ResourceEntry recordItem = msg.readEntry(pos);
            if (recordItem == null)
                continue;

            Payload payload = recordItem.getPayload();
            if (payload == null)
                continue;
            if (payload instanceof Payload.ReferencePayload) {
                long key = ((Payload.ReferencePayload) payload).getKey();
                if (position == key)
                    continue;
            }

            matches.add(new Match(descriptor, msg, recordItem));
        }


        return matches;
    }

    public static class Match {
        private final TypeSpec group;
        private final ResourceType entry;
        private final ResourceEntry item;

        public Match(TypeSpec group, ResourceType entry, ResourceEntry item) {
            this.group = group;
            this.entry = entry;
            this.item = item;
        }

        public ResourceType getEntry() {
            return entry;
        }

        public ResourceEntry getItem() {
            return item;
        }

        public TypeSpec getGroup() {
            return group;
        }
    }

    public void register(ResourcePackage registry) {
        handlers.put(registry.getId(), registry);
    }
}
