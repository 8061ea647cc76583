package com.pm.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.PeopleMediaNotificationManager;

/**
 * Follows the app's activities and tells the notification manager each time the app comes to the
 * foreground (its first started activity after none).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /** Told when the app becomes active. */
    public interface Listener {
        void appIsActive();
    }

    private Listener listener;
    /**
     * Activities started and not yet stopped. Lifecycle callbacks come on the main thread, so
     * there is no locking.
     */
    private int startedActivities;

    public ActivityTracker() {
    }

    public void setNotificationManager(PeopleMediaNotificationManager notificationManager) {
        // The notification manager is the Listener told when the app becomes active.
        this.listener = notificationManager;
    }

    /** True while the app talks to a developer override instead of its own host. */
    public static boolean isSandbox() {
        return Ioc.getInstance().get(AppCache.class).getDevOverride() != null;
    }

    /** True for a debuggable build. */
    public static boolean isPrivate() {
        return (PeopleMediaApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isAppActive() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 counts. Moving between screens starts the next one before
        // stopping the previous one, so the count stays above 0.
        if (startedActivities == 1 && listener != null) {
            listener.appIsActive();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0 so that a stop without a matching start cannot drive the count negative. An
        // activity started before this tracker was registered gives such a stop.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
