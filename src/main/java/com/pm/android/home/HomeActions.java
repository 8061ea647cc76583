package com.pm.android.home;

/**
 * The buttons of the home screen's list: each opens the screen of one kind of member activity.
 */
public interface HomeActions {
    /**
     * Implemented by the home screen; each call only opens its screen.
     */
    void openInbox();

    void openConnect();

    void openFlirts();

    void openFavorites();
}
