package com.pm.android.core.tracking;

/**
 * Tells the registered callbacks when a member has signed in or been created.
 */
public interface ActivityCallbackRegistry {

    /**
     * A registered callback is told of sign-ins until it is unregistered.
     */
    void register(ActivityCallback callback);

    void unregister(ActivityCallback callback);

    void notifyMemberCreated();

    void notifyAuthenticated();
}
