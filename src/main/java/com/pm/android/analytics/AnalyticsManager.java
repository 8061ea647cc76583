/*
 * Process-wide entry point for analytics. The lazily created singleton builds an analytics
 * component from the application instance and starts every event tracker in its constructor. It
 * then passes each dispatched event to all trackers, and each tracker decides whether to act.
 */
package com.pm.android.analytics;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.di.ContextModule;

public class AnalyticsManager {

  private AnalyticsComponent component;

  private AnalyticsManager() {
    component = AnalyticsComponentImpl.builder()
        .setModule(new ContextModule(PeopleMediaApplication.getInstance()))
        .setConfig(new ConfigModule())
        .build();
    startTrackers();
  }

  private static class InstanceHolder {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();
  }

  public static AnalyticsManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Calling this again after construction calls start a second time on the same memoized trackers.
   */
  public void startTrackers() {
    for (EventTracker tracker : component.getEventTrackers()) {
      tracker.start();
    }
  }

  public void dispatchEvent(TrackingEvent event) {
    for (EventTracker tracker : component.getEventTrackers()) {
      tracker.handleEvent(event);
    }
  }
}
