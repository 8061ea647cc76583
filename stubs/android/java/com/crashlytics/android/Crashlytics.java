// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, not served here): a Fabric kit
// that keeps the log messages, reported exceptions and custom keys in memory and writes them to
// android.util.Log. Nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final Map<String, String> keys = new LinkedHashMap<>();
    private final List<Throwable> loggedExceptions = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();

    public Crashlytics() {
    }

    /** The kit Fabric was started with, or null (calls are then dropped, with a warning). */
    public static Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            Log.w(TAG, "Crashlytics must be started with Fabric.with(context, new Crashlytics()) first.");
        }
        return kit;
    }

    public static void logException(Throwable throwable) {
        Crashlytics kit = getInstance();
        if (kit == null || throwable == null) {
            return;
        }
        synchronized (kit) {
            kit.loggedExceptions.add(throwable);
        }
        Log.w(TAG, "Non-fatal exception logged", throwable);
    }

    public static void log(String message) {
        Crashlytics kit = getInstance();
        if (kit == null) {
            return;
        }
        synchronized (kit) {
            kit.logs.add(message);
        }
        Log.d(TAG, String.valueOf(message));
    }

    public static void setString(String key, String value) {
        Crashlytics kit = getInstance();
        if (kit == null || key == null) {
            return;
        }
        synchronized (kit) {
            kit.keys.put(key, value);
        }
        Log.d(TAG, "key " + key + " = " + value);
    }

    /** Stand-in only: the custom keys set so far. */
    public synchronized Map<String, String> getKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }

    /** Stand-in only: the messages given to log, oldest first. */
    public synchronized List<String> getLogs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }

    /** Stand-in only: the exceptions reported so far, oldest first. */
    public synchronized List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(loggedExceptions));
    }
}
