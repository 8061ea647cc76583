package com.pm.android.core.tracking;

/**
 * Told when a member has signed in.
 */
public interface ActivityCallback {

    /**
     * Takes no arguments; the callback learns only that a sign-in happened.
     */
    void onAuthenticated();
}
