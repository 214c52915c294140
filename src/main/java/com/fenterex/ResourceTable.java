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
        private final TypeSpec typeSpec;
        private final ResourceType type;
        private final ResourceEntry item;

        public Match(TypeSpec typeSpec, ResourceType type, ResourceEntry item) {
            this.typeSpec = typeSpec;
            this.type = type;
            this.item = item;
        }

        public ResourceType getType() {
            return type;
        }

        public ResourceEntry getItem() {
            return item;
        }

        public TypeSpec getTypeSpec() {
            return typeSpec;
        }
    }

    public void register(ResourcePackage registry) {
        handlers.put(registry.getId(), registry);
    }
}
