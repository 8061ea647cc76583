package com.pm.android.events;

import com.pm.model.counts.CountsCollection;

/**
 * EventBus event: the member's counts changed; carries the new counts, or null when the
 * subscribers should simply refresh.
 */
public class CountsUpdatedEvent {

    private final CountsCollection counts;

    public CountsUpdatedEvent(CountsCollection counts) {
        // Kept by reference; the event shares the caller's collection.
        this.counts = counts;
    }

    public CountsCollection getCounts() {
        return counts;
    }
}
