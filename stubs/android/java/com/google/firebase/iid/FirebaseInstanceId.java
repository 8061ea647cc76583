// Stand-in for Firebase's FirebaseInstanceId (not served here; it works through the device's
// Play services app): the token is made on the device from random bytes and kept in
// SharedPreferences, so it stays the same for this install until the app's data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile Context knownContext;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** For the running application (the one the process started, or that a Firebase service runs in). */
    public static FirebaseInstanceId getInstance() {
        Context context = currentApplication();
        if (context == null) {
            context = knownContext;
        }
        if (context == null) {
            throw new IllegalStateException("No application is running in this process.");
        }
        return new FirebaseInstanceId(context);
    }

    static void rememberContext(Context context) {
        if (context != null) {
            knownContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** This install's instance id, made on first use. */
    private String instanceId() {
        synchronized (FirebaseInstanceId.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = randomString(8);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /** The push token of this install, made on first request. */
    public String getToken() {
        // This never returns null. The real getToken returns null until a token has been fetched,
        // while this stub makes one at once.
        synchronized (FirebaseInstanceId.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = instanceId() + ":" + randomString(96);
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    private static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
