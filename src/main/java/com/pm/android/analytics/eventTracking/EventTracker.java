/*
 * Base of every tracker: subclasses supply start and handleEvent. shouldTrack checks a type
 * against the list given at construction, and getEventName maps a type through the TrackerConfig.
 */
package com.pm.android.analytics.eventTracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An analytics destination: it is started once, then given every event, and sends the types it
 * tracks.
 */
public abstract class EventTracker {

    private final Context context;
    private final List<EventType> eventsToTrack;
    private final TrackerConfig trackerConfig;

    public EventTracker(Context context, List<EventType> eventsToTrack) {
        this(context, eventsToTrack, new TrackerConfig());
    }

    public EventTracker(Context context, List<EventType> eventsToTrack, TrackerConfig trackerConfig) {
        this.context = context;
        // Null lists and configs become empty ones, so shouldTrack is false for every type and
        // each name falls back to the enum name.
        this.eventsToTrack = eventsToTrack != null ? eventsToTrack : new ArrayList<EventType>();
        this.trackerConfig = trackerConfig != null ? trackerConfig : new TrackerConfig();
    }

    public abstract void start();

    public abstract void handleEvent(TrackingEvent event);

    public boolean shouldTrack(EventType type) {
        return eventsToTrack.contains(type);
    }

    public Context getContext() {
        return context;
    }

    public String getEventName(EventType type) {
        return trackerConfig.getEventName(type);
    }
}
