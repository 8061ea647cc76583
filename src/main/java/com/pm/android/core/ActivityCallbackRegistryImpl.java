/*
 * Holds the registered callbacks and relays sign-in to them. notifyMemberCreated first sends a
 * Registration/MemberCreated event to the analytics tracker, then runs notifyAuthenticated, which
 * calls onAuthenticated on each callback in registration order.
 */
package com.pm.android.core;

import com.pm.android.core.tracking.ActivityCallback;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.KeyValueStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the ActivityCallbacks and tells them when a member signs in or is created; a new member
 * is recorded with the analytics tracker first.
 */
public class ActivityCallbackRegistryImpl implements ActivityCallbackRegistry {

    /**
     * Copy-on-write, so callbacks may register or unregister during a notification; the loop keeps
     * the list as it was when it began.
     */
    private final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    private final KeyValueStore settings;
    private final AppCache appCache;
    private final AppMetrics appMetrics;
    private final AnalyticsTracker analyticsTracker;

    public ActivityCallbackRegistryImpl(KeyValueStore settings, AppCache appCache, AppMetrics appMetrics,
                                        AnalyticsTracker analyticsTracker) {
        this.settings = settings;
        this.appCache = appCache;
        this.appMetrics = appMetrics;
        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public void register(ActivityCallback callback) {
        // Null and already registered callbacks are ignored, so each is notified at most once per
        // notification.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregister(ActivityCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void notifyMemberCreated() {
        // The event is sent before the callbacks run, so it is recorded even if a callback throws.
        analyticsTracker.trackEvent("Registration", "MemberCreated", null);
        notifyAuthenticated();
    }

    @Override
    public void notifyAuthenticated() {
        for (ActivityCallback callback : callbacks) {
            callback.onAuthenticated();
        }
    }
}
