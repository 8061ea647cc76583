package com.pm.android.core.tracking;

/**
 * Told when an in-app notification is waiting to be shown.
 */
public interface NotificationListener {

    /**
     * Carries no details of the notification itself.
     */
    void onNotification();
}
