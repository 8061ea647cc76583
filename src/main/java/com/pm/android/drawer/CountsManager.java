package com.pm.android.drawer;

import com.pm.android.events.CountsUpdatedEvent;
import com.pm.model.counts.CountsCollection;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the member's latest counts (new views, yes votes, favorites, messages) for the badges of
 * the drawer and lists, and tells open screens through a CountsUpdatedEvent when they change.
 */
public class CountsManager {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final CountsManager INSTANCE = new CountsManager();

    /**
     * Volatile, so counts written on one thread are seen by reads on others.
     */
    private volatile CountsCollection countsCollection;

    private CountsManager() {
    }

    public static CountsManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the counts the server sent and posts them to the screens that listen. */
    public void updateCounts(CountsCollection counts) {
        // Stored before posting, so a subscriber that calls getCountsCollection sees these counts.
        // Null is stored and posted as well.
        this.countsCollection = counts;
        EventBus.getDefault().post(new CountsUpdatedEvent(counts));
    }

    /** The last counts received, or null before any were loaded. */
    public CountsCollection getCountsCollection() {
        return countsCollection;
    }
}
