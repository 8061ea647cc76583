package com.pm.android.analytics.eventTracking;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracker's own names for event types; a type without one keeps its enum name.
 */
public class TrackerConfig {

    private final Map<EventType, String> eventNames = new HashMap<>();

    public TrackerConfig name(EventType type, String name) {
        // A later name for the same type replaces the earlier one. A null name falls back to the
        // enum name.
        eventNames.put(type, name);
        return this;
    }

    public String getEventName(EventType type) {
        String name = eventNames.get(type);
        return name != null ? name : type.name();
    }
}
