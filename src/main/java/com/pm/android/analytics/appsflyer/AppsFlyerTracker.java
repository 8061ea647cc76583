/*
 * Forwards tracked app events to the AppsFlyer SDK. start turns off Android ID and IMEI collection
 * on the SDK instance and then enables AppsFlyer through DataCollectionManager, so it must run
 * before events arrive. handleEvent drops everything while SDK tracking is stopped and skips event
 * types the base tracker is not set to track. It ignores APP_LAUNCH and sends every other tracked
 * type under getEventName with its parameters.
 */
package com.pm.android.analytics.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.TrackerConfig;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.datacollection.DataCollectionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerTracker extends EventTracker {

  private final static String TAG = AppsFlyerTracker.class.getSimpleName();

  public AppsFlyerTracker(Context context, List<EventType> eventsToTrack,
      TrackerConfig trackerConfig) {
    super(context, eventsToTrack, trackerConfig);
  }

  @Override
  public void start() {
    AppsFlyerLib.getInstance().setCollectAndroidID(false);
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    enableAppsFlyer();
  }

  @Override
  public void handleEvent(TrackingEvent event) {
    if (AppsFlyerLib.getInstance().isTrackingStopped()) {
      return;
    }

    EventType eventType = event.getType();

    if (eventType != null && shouldTrack(eventType)) {
      Log.v(TAG, "EVENT: " + eventType.name());
      switch (eventType) {
        case APP_LAUNCH:
          break;
        default:
          Map<String, String> params = event.getParams();
          AppsFlyerLib.getInstance().trackEvent(getContext(), getEventName(eventType), toObjectMap(params));
          break;
      }
    }
  }

  private void enableAppsFlyer() {
    DataCollectionManager.INSTANCE.updateAppsFlyer(true);
  }

  /**
   * Copies string params into the Object-valued map that trackEvent takes; null or empty params
   * give null, not an empty map.
   */
  private Map<String, Object> toObjectMap(Map<String, String> params) {
    Map<String, Object> objectMap = null;
    if (params != null && !params.isEmpty()) {
      objectMap = new HashMap<>();
      for (String k : params.keySet()) {
        objectMap.put(k, params.get(k));
      }
    }
    return objectMap;
  }
}
