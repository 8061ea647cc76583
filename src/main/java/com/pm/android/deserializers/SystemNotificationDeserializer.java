/*
 * Builds a SystemNotification from five string fields of a JSON object plus a type taken from
 * Configuration.Type. The type string is matched against each SystemNotificationType constant's
 * getValue(), not its name; no match, no Configuration or no Type leaves the type null. Non-object
 * input or a constructor failure yields null. parse is public so the list deserializer can call it
 * per element.
 */
package com.pm.android.deserializers;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pm.android.networklib.core.auth.deserializer.GsonUtil;
import com.pm.model.notifications.SystemNotification;
import com.pm.model.notifications.SystemNotificationType;

import java.lang.reflect.Type;

public class SystemNotificationDeserializer implements JsonDeserializer<SystemNotification> {


    private static final String TAG = SystemNotificationDeserializer.class.getSimpleName();


    @Override
    public SystemNotification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public SystemNotification parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SystemNotification notification = null;
        SystemNotificationType type = null;

        if (json instanceof JsonObject) {

            JsonObject obj = (JsonObject)json;

            if (obj.has("Configuration")) {
                // getAsJsonObject throws if Configuration is present but not an object, and
                // nothing in this method catches that.
                JsonObject configuration = obj.getAsJsonObject("Configuration");
                if (configuration.has("Type")) {
                    String typeStr = GsonUtil.optString(configuration, "Type");

                    SystemNotificationType[] values = SystemNotificationType.values();

                    // A null typeStr skips matching entirely and leaves type null.
                    if (values != null && values.length > 0 && typeStr != null) {
                        // The loop does not stop at a match, so if two constants share a value the
                        // later one wins.
                        for (int i = 0; i < values.length; i++) {
                            if (typeStr.equals(values[i].getValue())) {
                                type = values[i];
                            }
                        }
                    }
                }
            }

            // Exceptions from the GsonUtil reads or the constructor are caught and logged, leaving
            // notification null.
            try {
                notification = new SystemNotification(
                        GsonUtil.optString(obj, "SystemNotificationVersionId"),
                        GsonUtil.optString(obj, "PendingSystemNotificationId"),
                        GsonUtil.optString(obj, "Message"),
                        GsonUtil.optString(obj, "Url"),
                        GsonUtil.optString(obj, "TrackingGuid"), type);
            } catch (Exception e) {
                Log.v(TAG, "Could not parse SystemNotification");
            }
        }

        return notification;
    }
}
