package com.pm.android.networklib.core.auth.deserializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Optional reads of a JSON object's members.
 */
public class GsonUtil {

    private GsonUtil() {
    }

    /** The member as a string, or null when it is missing or JSON null. */
    public static String optString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // getAsString throws on an object or array; only a missing member and JSON null give null.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** The member as a boolean, or false when it is missing or JSON null. */
    public static boolean optBoolean(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // Missing and JSON null both give false, the same as an explicit false.
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
