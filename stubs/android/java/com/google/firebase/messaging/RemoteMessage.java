// Stand-in for Firebase's RemoteMessage (not served here): a push message as delivered to a
// FirebaseMessagingService, built from the delivery's extras; getData() is the sender's data
// payload (the string entries, without the "google."/"gcm." and from/collapse_key/message_type
// entries that the delivery adds).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String) || isReserved(key)) {
                    continue;
                }
                map.put(key, (String) value);
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.")
                || key.equals("from") || key.equals("collapse_key") || key.equals("message_type");
    }
}
