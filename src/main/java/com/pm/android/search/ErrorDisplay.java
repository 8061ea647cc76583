package com.pm.android.search;

/**
 * Shows the user a short message, such as the outcome of a flirt sent from a list.
 */
public interface ErrorDisplay {
    /**
     * Takes text ready to show; callers resolve string resources first.
     */
    void show(String message);
}
