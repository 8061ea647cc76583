/*
 * Builds the event trackers the app sends events to: the server tracker and the AppsFlyer tracker,
 * each with a fixed list of event types it accepts. No install listeners are set up.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.appsflyer.AppsFlyerTracker;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackerConfig;
import com.pm.android.analytics.server.ServerEventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which trackers the app sends its events to, and which event types each tracks.
 */
public class ConfigModule {

    public ConfigModule() {
    }

    public List<EventTracker> provideEventTrackers(Context context) {
        List<EventTracker> trackers = new ArrayList<>();
        // The server tracker takes five event types: profile views, heartbeats, routed deep links,
        // swipe votes and app data collection.
        trackers.add(new ServerEventTracker(context, Arrays.asList(EventType.PROFILE_VIEWED,
                EventType.HEARTBEAT_SENT, EventType.DEEP_LINK_ROUTED, EventType.SWIPE_VOTE,
                EventType.APP_DATA_COLLECTION)));
        // AppsFlyer takes four event types, and its TrackerConfig gives registration and upgrade
        // completion their own event names.
        trackers.add(new AppsFlyerTracker(context, Arrays.asList(EventType.APP_LAUNCH,
                EventType.REGISTRATION_USER_CREATED, EventType.UPGRADE_COMPLETE, EventType.MESSAGE_SENT),
                new TrackerConfig()
                        .name(EventType.REGISTRATION_USER_CREATED, "af_complete_registration")
                        .name(EventType.UPGRADE_COMPLETE, "af_purchase")));
        return trackers;
    }

    /** No install listener is configured. */
    public List<InstallListener> provideInstallListeners() {
        // A new empty list on each call.
        return new ArrayList<>();
    }
}
