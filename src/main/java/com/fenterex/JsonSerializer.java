/*
 * Wraps one shared Gson instance for both directions.
 */
package com.fenterex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON text of the SDK's beans and lists, field by field.
 */
public class JsonSerializer {
    private static final Gson GSON = new Gson();

    /** A JSON array of objects as a list of {@code type}. */
    public static <T> List<T> fromJson(String json, Class<T> type) {
        // getParameterized builds the List<type> type at runtime; with a bare List.class, Gson
        // would fill the list with maps instead of type objects.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
