package com.pm.android.notifications.local;

import io.reactivex.Observable;

/**
 * A notification the app raises by itself (not pushed): createNotification works out whether and
 * what to show, dispatches it, and emits true when it is done.
 */
public interface LocalNotification
{
    Observable<Boolean> createNotification();
}
