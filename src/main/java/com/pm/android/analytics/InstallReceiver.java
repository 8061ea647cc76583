/*
 * Receives install broadcasts and forwards each intent, with its context, to the configured
 * install listeners. The listener list comes from a separate analytics component built on the
 * first broadcast this receiver instance gets. That list is then kept in a field for later
 * broadcasts.
 */
package com.pm.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.di.ContextModule;

import java.util.List;

public class InstallReceiver extends BroadcastReceiver {

  private final static String TAG = InstallReceiver.class.getSimpleName();
  private List<InstallListener> trackers;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (trackers == null) {
      initTrackers();
    }

    Log.v(TAG, "Install Intent Recieved. Current Trackers: " + getTrackerCount());

    notifyTrackers(context, intent);
  }

  private int getTrackerCount() {
    // Guards the log line against a null list by reporting zero instead.
    return trackers != null ? trackers.size() : 0;
  }

  private void initTrackers() {
    AnalyticsComponent component = AnalyticsComponentImpl.builder()
        .setModule(new ContextModule(PeopleMediaApplication.getInstance()))
        .setConfig(new ConfigModule())
        .build();
    trackers = component.getTrackers();
  }

  private void notifyTrackers(Context context, Intent intent) {
    // A null or empty list skips notification entirely.
    if (trackers != null && trackers.size() != 0) {
      for (InstallListener t : trackers) {
        Log.v(TAG, "notify tracker of install: " + t.getClass().getSimpleName());
        t.onInstall(context, intent);
      }
    }
  }

}
