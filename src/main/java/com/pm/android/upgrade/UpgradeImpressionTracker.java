package com.pm.android.upgrade;

/**
 * Keeps, for the life of the app process, the id the server gave the logged rate-card
 * impression, so that the impression is logged once and later upgrade events can carry its id.
 */
public class UpgradeImpressionTracker {

    private static final UpgradeImpressionTracker INSTANCE = new UpgradeImpressionTracker();

    /**
     * Stays 0 until set, and is not kept across process restarts.
     */
    private long impressionId;

    private UpgradeImpressionTracker() {
    }

    public static UpgradeImpressionTracker getInstance() {
        return INSTANCE;
    }

    /** True once an impression id has been recorded. */
    public synchronized boolean isImpressionLogged() {
        // An id of 0 or less counts as not logged, so setting 0 clears it.
        return impressionId > 0;
    }

    public synchronized long getImpressionId() {
        return impressionId;
    }

    public synchronized void setImpressionId(long impressionId) {
        this.impressionId = impressionId;
    }
}
