package com.pm.android.analytics.eventTracking;

import java.util.Collections;
import java.util.Map;

/**
 * One analytics event: its type, its label (for events about a member, the member's encoded id)
 * and its parameters, which also carry the label and the source screen.
 */
public class TrackingEvent {

    public static final String KEY_LABEL = "label";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_VOTE = "vote";

    private final EventType type;
    private final String label;
    private final Map<String, String> params;

    TrackingEvent(EventType type, String label, Map<String, String> params) {
        this.type = type;
        this.label = label;
        // Wraps the builder's own new map read-only, so the parameters cannot change after build.
        this.params = Collections.unmodifiableMap(params);
    }

    public EventType getType() {
        return type;
    }

    /**
     * This is the label under another name. It is null when the event has no label.
     */
    public String getEncodedMemberId() {
        return label;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The event's data, sent as JSON: its parameters. */
    public Object getData() {
        return params;
    }
}
