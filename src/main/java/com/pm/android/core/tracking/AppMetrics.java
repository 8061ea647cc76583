package com.pm.android.core.tracking;

/**
 * Counts of launches and sign-ins on this device, and the account that signed in last.
 */
public interface AppMetrics {

    /**
     * There is no increment method, so callers read, add one and set.
     */
    int getLaunchCount();

    void setLaunchCount(int count);

    int getAuthCount();

    void setAuthCount(int count);

    String getAccountId();

    void setAccountId(String accountId);
}
