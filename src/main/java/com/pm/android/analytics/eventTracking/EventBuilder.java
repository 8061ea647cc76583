/*
 * Collects an event's type, label, source and parameters through chained setters; build() copies
 * them into a TrackingEvent whose parameters also hold the label and source.
 */
package com.pm.android.analytics.eventTracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a TrackingEvent.
 */
public class EventBuilder {

    private EventType type;
    private String label;
    private String source;
    private final Map<String, String> params = new HashMap<>();

    public EventBuilder setEventType(EventType type) {
        this.type = type;
        return this;
    }

    /** The event's label; for an event about a member, the member's encoded id. */
    public EventBuilder setLabel(Object label) {
        this.label = label == null ? null : String.valueOf(label);
        return this;
    }

    /** The screen or feature that sent the event. */
    public EventBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Adds to the collected parameters rather than replacing them; a later call overwrites equal
     * keys, and null is ignored.
     */
    public EventBuilder setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public TrackingEvent build() {
        Map<String, String> all = new HashMap<>(params);
        // A label or source already in the parameters wins: with params {label: "a"} and
        // setLabel(7), the map keeps "a" while getEncodedMemberId returns "7".
        if (label != null && !all.containsKey(TrackingEvent.KEY_LABEL)) {
            all.put(TrackingEvent.KEY_LABEL, label);
        }
        if (source != null && !all.containsKey(TrackingEvent.KEY_SOURCE)) {
            all.put(TrackingEvent.KEY_SOURCE, source);
        }
        return new TrackingEvent(type, label, all);
    }
}
