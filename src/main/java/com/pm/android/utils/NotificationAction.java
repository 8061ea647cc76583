package com.pm.android.utils;

/**
 * What happens when an in-app notification snackbar is tapped (for example opening the inbox).
 */
public interface NotificationAction
{
    /**
     * Looked up per notification type by NotificationHelper; a type may have none.
     */
    void execute();
}
