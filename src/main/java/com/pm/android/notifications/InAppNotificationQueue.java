package com.pm.android.notifications;

import com.pm.android.core.tracking.NotificationListener;

import java.util.LinkedList;

/**
 * The site notifications waiting to be shown as in-app snackbars, oldest first, and the listener
 * of the screen now in front, which is told when one arrives. A registered listener means the app
 * is in the foreground.
 */
public class InAppNotificationQueue
{
    /**
     * Guarded by this; every access is inside a synchronized block or method.
     */
    private final LinkedList<SiteNotification> notifications = new LinkedList<>();
    /**
     * At most one: the last screen to register replaces the one before.
     */
    private NotificationListener listener;

    public static InAppNotificationQueue getInstance()
    {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance
    {
        /**
         * Created on the first getInstance call; class loading makes this thread-safe.
         */
        private static final InAppNotificationQueue INSTANCE = new InAppNotificationQueue();
    }

    private InAppNotificationQueue()
    {
    }

    /**
     * Queues the notification and tells the listener; the listener is called outside the lock and
     * on the caller's thread.
     */
    public void enqueueNotification(SiteNotification notification)
    {
        NotificationListener current;

        synchronized (this)
        {
            // Duplicates are found by equals, so one already waiting is neither queued nor
            // announced twice.
            if (notification == null || notifications.contains(notification))
            {
                return;
            }
            notifications.addLast(notification);
            // Taken under the lock and called after it, so the lock is not held while the listener
            // runs.
            current = listener;
        }

        if (current != null)
        {
            current.onNotification();
        }
    }

    /** Removes the notification once it has been shown or tapped; unknown ones are ignored. */
    public synchronized void dequeueNotification(SiteNotification notification)
    {
        notifications.remove(notification);
    }

    /** The oldest waiting notification, or null when none waits. */
    public synchronized SiteNotification peekNotification()
    {
        return notifications.peekFirst();
    }

    public synchronized boolean hasNotifications()
    {
        return !notifications.isEmpty();
    }

    /**
     * Makes the listener the one to tell; when notifications are already waiting it is told at
     * once, so a screen coming to the front shows them.
     */
    public void setListener(NotificationListener newListener)
    {
        boolean pending;

        synchronized (this)
        {
            listener = newListener;
            pending = !notifications.isEmpty();
        }

        if (newListener != null && pending)
        {
            // Called outside the lock, as in enqueueNotification.
            newListener.onNotification();
        }
    }

    /** Forgets the listener, unless another screen has registered its own since. */
    public synchronized void removeListener(NotificationListener oldListener)
    {
        // Compared by identity, so a screen leaving after the next one registered keeps that one
        // in place.
        if (listener == oldListener)
        {
            listener = null;
        }
    }

    public synchronized boolean hasListener()
    {
        return listener != null;
    }
}
