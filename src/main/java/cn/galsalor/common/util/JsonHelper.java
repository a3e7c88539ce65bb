/*
 * Wraps one shared Gson instance to convert between JSON text and objects. Parse failures become
 * null results, so callers test for null rather than catch.
 */
package cn.galsalor.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson conversions. Empty or malformed JSON gives null (or an empty list) instead of throwing.
 */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Parses a JSON array with the array class of the element type, e.g. Item[].class.
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> arrayClass) {
        T[] array = jsonToObject(json, arrayClass);
        // A fresh ArrayList, so callers may add or remove elements.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static String objectToJson(Object object) {
        // A null object gives the text "null".
        return GSON.toJson(object);
    }
}
