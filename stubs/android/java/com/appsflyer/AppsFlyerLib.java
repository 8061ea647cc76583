// Stand-in for AppsFlyer (com.appsflyer.AppsFlyerLib, not served here): remembers whether
// tracking was started (and with which key), whether it was stopped, the device-id collection
// switches, and the events it was given while not stopped. Nothing is sent anywhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean collectAndroidId = true;
    private boolean collectImei = true;
    private boolean trackingStarted;
    private boolean trackingStopped;
    private String devKey;
    private final List<TrackedEvent> events = new ArrayList<>();

    protected AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public synchronized void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public synchronized boolean isTrackingStopped() {
        return trackingStopped;
    }

    /** Starts tracking with the dev key; a start after a stop resumes tracking. */
    public synchronized void startTracking(Application application, String key) {
        if (application == null) {
            throw new IllegalArgumentException("Application must not be null.");
        }
        devKey = key;
        trackingStarted = true;
        trackingStopped = false;
        Log.d(TAG, "tracking started");
    }

    /** isTrackingStopped true stops tracking (events are then dropped); false lifts the stop. */
    public synchronized void stopTracking(boolean isTrackingStopped, Context context) {
        trackingStopped = isTrackingStopped;
        if (isTrackingStopped) {
            trackingStarted = false;
        }
        Log.d(TAG, "tracking stopped: " + isTrackingStopped);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (trackingStopped) {
            Log.d(TAG, "tracking is stopped; dropped event " + eventName);
            return;
        }
        Map<String, Object> values = eventValues == null ? null
                : Collections.unmodifiableMap(new HashMap<>(eventValues));
        events.add(new TrackedEvent(eventName, values));
        Log.d(TAG, "event " + eventName + " " + values);
    }

    /** Stand-in only: whether startTracking ran and no stop came after it. */
    public synchronized boolean isTrackingStarted() {
        return trackingStarted;
    }

    /** Stand-in only: the key given to startTracking. */
    public synchronized String getDevKey() {
        return devKey;
    }

    /** Stand-in only. */
    public synchronized boolean isCollectAndroidId() {
        return collectAndroidId;
    }

    /** Stand-in only. */
    public synchronized boolean isCollectImei() {
        return collectImei;
    }

    /** Stand-in only: the events given while tracking was not stopped, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** Stand-in only: one event given to trackEvent. */
    public static final class TrackedEvent {
        public final String name;
        /** Null when the event was given no values. */
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
