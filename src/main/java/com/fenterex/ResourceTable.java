/*
 * Resolves resource ids against the registered packages: findMatches splits a 32-bit id into
 * package, type and entry index, then collects that entry from every configuration of the type.
 * register keys packages by id, so a second package with the same id replaces the first.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceTable {

    /**
     * Filled once, when the class is first loaded, from SystemStyles.loadStyleNames.
     */
    public static Map<Integer, String> styleNames = SystemStyles.loadStyleNames();

    private final Map<Short, ResourcePackage> packages = new HashMap<>();


    /**
     * 按资源 id 查找匹配的条目
     */
    public List<Match> findMatches(long position) {

        // For 0x7f020005 the entry index is 5, the type 0x02 and the package 0x7f.
        int pos = (int) (position & 0xffff);
        int packageId =
                (int) ((position >> (16 + 8)) & 0xff); // package id
        int typeId =
                (int) ((position >> 16) & 0xff); // type id

        ResourcePackage pkg =
                packages.get((short) packageId);

        // Each failed lookup step returns an empty list, never null.
        if (pkg == null)
            return Collections.emptyList();

        TypeSpec typeSpec = pkg.getTypeSpec((short) typeId);
        List<ResourceType> types = pkg.getTypes((short) typeId);
        if (typeSpec == null || types == null)
            return Collections.emptyList();

        if (!typeSpec.contains(pos))
            // Block not found!
            return Collections.emptyList();

        List<Match> matches = new ArrayList<>();

        for (ResourceType type : types) {
            ResourceEntry entry = type.readEntry(pos);
            if (entry == null)
                continue;

            Payload payload = entry.getPayload();
            if (payload == null)
                continue;
            // An entry whose reference points back at the same id is skipped, so a self-reference
            // never comes back as a match.
            if (payload instanceof Payload.ReferencePayload) {
                long key = ((Payload.ReferencePayload) payload).getKey();
                if (position == key)
                    continue;
            }

            // One match per configuration that holds the entry; configurations without it, or
            // without a value, add nothing.
            matches.add(new Match(typeSpec, type, entry));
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

    public void register(ResourcePackage pkg) {
        packages.put(pkg.getId(), pkg);
    }
}
