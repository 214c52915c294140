package com.fenterex;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's style names by resource id.
 */
public class MessageCatalog {

    public static Map<Integer, String> loadMessages() {
        Map<Integer, String> messages = new HashMap<>();
        for (Field field : android.R.style.class.getFields()) {
            try {
                messages.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException ignored) {
                // public static fields only
            }
        }
        return messages;
    }
}
