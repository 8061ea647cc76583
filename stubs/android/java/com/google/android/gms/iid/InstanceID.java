// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid, not served here; it
// lives in the device's Play services app): the instance id and its tokens are made on the
// device from random bytes and kept in SharedPreferences, so they stay the same for this
// install until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    private static final String PREFS = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        return new InstanceID(context);
    }

    /** This install's instance id, made on first use. */
    private String instanceId() {
        synchronized (InstanceID.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = randomString(8);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /** The token for this sender and scope, made on first request and kept for the install. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = prefs.getString(key, null);
            if (token == null) {
                token = instanceId() + ":" + randomString(96);
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
