/*
 * Collects one resource package's string pools, type specs and per-configuration types, all keyed
 * by type id; ResourceTable registers it by getId and looks types up through getTypeSpec and
 * getTypes.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcePackage {
    private short id;
    private StringPool primary;
    private StringPool secondary;
    /**
     * One spec per type id: adding another spec for the same id replaces the first.
     */
    private Map<Short, TypeSpec> typeSpecs = new HashMap<>();
    /**
     * Several ResourceType objects can share a type id, one per configuration, kept in the order
     * added; getTypes returns null for an id that was never added.
     */
    private Map<Short, List<ResourceType>> types = new HashMap<>();

    public ResourcePackage(PackageHeader header) {
        // The header id is narrowed to short, the same cast ResourceTable uses when it looks
        // packages up.
        this.id = (short) header.getId();
    }

    public StringPool getSecondary() {
        return secondary;
    }

    public List<ResourceType> getTypes(final short typeId) {
        return types.get(typeId);
    }

    public void setPrimary(final StringPool strings) {
        primary = strings;
    }

    public TypeSpec getTypeSpec(final short typeId) {
        return typeSpecs.get(typeId);
    }

    public short getId() {
        return id;
    }

    public void addType(final ResourceType type) {
        List<ResourceType> list = types.get(type.getId());
        if (list == null) {
            list = new ArrayList<>();
            types.put(type.getId(), list);
        }
        list.add(type);
    }

    public void setSecondary(final StringPool strings) {
        secondary = strings;
    }

    public void addTypeSpec(final TypeSpec typeSpec) {
        typeSpecs.put(typeSpec.getId(), typeSpec);
    }

    public StringPool getPrimary() {
        return primary;
    }
}
