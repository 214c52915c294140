/*
 * Reflects over the public fields of android.R.style, mapping each field's value to its name.
 */
package com.fenterex;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's style names by resource id.
 */
public class SystemStyles {

    public static Map<Integer, String> loadStyleNames() {
        Map<Integer, String> styleNames = new HashMap<>();
        for (Field field : android.R.style.class.getFields()) {
            try {
                // getInt(null) works because the fields are static; when two fields share an id,
                // the name read last is kept.
                styleNames.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException ignored) {
                // public static fields only
            }
        }
        return styleNames;
    }
}
