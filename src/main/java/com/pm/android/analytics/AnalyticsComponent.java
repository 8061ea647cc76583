package com.pm.android.analytics;

import com.pm.android.analytics.eventTracking.EventTracker;

import java.util.List;

/**
 * The analytics graph: the event trackers and the install listeners.
 */
public interface AnalyticsComponent {

    List<EventTracker> getEventTrackers();

    /**
     * Despite its name, returns the install listeners; ConfigModule provides none.
     */
    List<InstallListener> getTrackers();
}
