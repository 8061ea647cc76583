/*
 * Reads the Notifications array of a response object and parses each element with a
 * SystemNotificationDeserializer, keeping only non-null results. It returns null unless the input
 * is an object whose Notifications member is an array; an empty array gives a response with an
 * empty list.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pm.model.notifications.SystemNotification;
import com.pm.model.notifications.SystemNotificationsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SystemNotificationsResponseDeserializer implements JsonDeserializer<SystemNotificationsResponse> {


    @Override
    public SystemNotificationsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public SystemNotificationsResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SystemNotificationsResponse notificationsResponse = null;

        if (json.isJsonObject()) {
            JsonObject responseObj = json.getAsJsonObject();

            if (responseObj.has("Notifications")) {
                JsonElement notificationsElement = responseObj.get("Notifications");
                if (notificationsElement.isJsonArray()) {
                    List<SystemNotification> notifications = new ArrayList<>();
                    // One instance serves every element; its parse keeps no state between calls.
                    SystemNotificationDeserializer notificationDeserializer = new SystemNotificationDeserializer();

                    for (JsonElement notificationElement : notificationsElement.getAsJsonArray()) {

                        SystemNotification notification = notificationDeserializer.parse(notificationElement,
                                SystemNotification.class, context);
                        // Non-object elements and ones whose construction failed come back null
                        // and are left out, so the list can be shorter than the array.
                        if (notification != null) {
                            notifications.add(notification);
                        }
                    }

                    notificationsResponse = new SystemNotificationsResponse(notifications);
                }
            }
        }

        return notificationsResponse;
    }
}
