/*
 * Stores the launch count, sign-in count and account id in the KeyValueStore under fixed keys. The
 * counts are kept as longs and cast down to int on reading, and each write passes 0 as the last
 * argument.
 */
package com.pm.android.core;

import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.KeyValueStore;

/**
 * AppMetrics kept in the KeyValueStore, without expiry.
 */
public class AppMetricsImpl implements AppMetrics {

    private static final String LAUNCH_COUNT = "AppMetricsLaunchCount";
    private static final String AUTH_COUNT = "AppMetricsAuthCount";
    private static final String ACCOUNT_ID = "AppMetricsAccountId";

    private final KeyValueStore store;

    public AppMetricsImpl(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public int getLaunchCount() {
        // An absent key reads as 0, so a fresh install starts counting from zero.
        return (int) store.getLong(LAUNCH_COUNT, 0);
    }

    @Override
    public void setLaunchCount(int count) {
        store.setLong(LAUNCH_COUNT, count, 0);
    }

    @Override
    public int getAuthCount() {
        return (int) store.getLong(AUTH_COUNT, 0);
    }

    @Override
    public void setAuthCount(int count) {
        store.setLong(AUTH_COUNT, count, 0);
    }

    @Override
    public String getAccountId() {
        // The id is read through getOrSetString with a null default rather than a plain get.
        return store.getOrSetString(ACCOUNT_ID, null);
    }

    @Override
    public void setAccountId(String accountId) {
        store.setString(ACCOUNT_ID, accountId, 0);
    }
}
