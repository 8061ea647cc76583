package com.pm.android.ui.helpers;

import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.pm.android.BaseActivity;
import com.pm.android.core.tracking.NotificationListener;
import com.pm.android.notifications.InAppNotificationQueue;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.Logger;
import com.pm.android.utils.NotificationAction;
import com.pm.android.utils.NotificationSnackbar;

import java.util.HashMap;

/**
 * A screen's link to the in-app notification queue: registers the screen's listener while it is
 * in front, and shows the waiting notifications one at a time as snackbars whose tap runs the
 * action mapped to the notification's type.
 */
public class NotificationHelper
{
    /**
     * The screen that gates showing; a finishing one shows nothing.
     */
    private final BaseActivity activity;
    private HashMap<SiteNotification.NotificationType, NotificationAction> actions;
    private NotificationListener listener;
    private Snackbar currentSnackbar;

    public NotificationHelper(BaseActivity activity, HashMap<SiteNotification.NotificationType, NotificationAction> actions)
    {
        this.activity = activity;
        this.actions = actions;
    }

    /** Replaces the tap actions, for a screen that handles some types itself. */
    public void setNotificationHandlers(HashMap<SiteNotification.NotificationType, NotificationAction> actions)
    {
        this.actions = actions;
    }

    public void registerListener(NotificationListener listener)
    {
        this.listener = listener;
        InAppNotificationQueue.getInstance().setListener(listener);
    }

    public void unregisterListener()
    {
        // Removes only the listener this helper registered, so a second call does nothing.
        if (listener != null)
        {
            InAppNotificationQueue.getInstance().removeListener(listener);
            listener = null;
        }
    }

    /**
     * Shows the oldest waiting notification as a snackbar in the given view. Call on the main
     * thread. Nothing happens while this screen's snackbar is still up; the next one follows when
     * it is dismissed.
     */
    public void showSnackbar(final View parentView)
    {
        if (parentView == null || activity == null || activity.isFinishing())
        {
            return;
        }

        // One snackbar at a time per helper. The next one is started from the dismissal callback,
        // not here.
        if (currentSnackbar != null && currentSnackbar.isShownOrQueued())
        {
            return;
        }

        final InAppNotificationQueue queue = InAppNotificationQueue.getInstance();
        // Peek, not dequeue: the notification stays at the head of the queue while its snackbar is
        // up. It is removed only when the snackbar is dismissed or cannot be made.
        final SiteNotification notification = queue.peekNotification();

        if (notification == null)
        {
            return;
        }

        // The snackbar text and sender photo depend on the member's status, so nothing is shown
        // without a known member; the notification is dropped.
        if (LastKnownProfile.getInstance().getProfile() == null)
        {
            new Logger().log("No member profile, dropping in-app notification " + notification.getType());
            queue.dequeueNotification(notification);
            return;
        }

        // With no map, or no entry for the type, the snackbar gets a null action.
        NotificationAction action = actions != null ? actions.get(notification.getType()) : null;
        Snackbar snackbar = NotificationSnackbar.createSnackbar(activity, parentView, notification, action);

        if (snackbar == null)
        {
            // Dropped so that a later call does not peek the same unshowable notification again.
            queue.dequeueNotification(notification);
            return;
        }

        snackbar.addCallback(new Snackbar.Callback()
        {
            @Override
            public void onDismissed(Snackbar dismissed, int event)
            {
                // Dequeue before showing the next one, or peekNotification would return this same
                // notification again.
                queue.dequeueNotification(notification);

                // Clear the field only while it still points at this snackbar, so a newer one is
                // not forgotten.
                if (currentSnackbar == dismissed)
                {
                    currentSnackbar = null;
                }

                // A detached parent means the screen has gone. The rest wait for the next
                // showSnackbar call.
                if (queue.hasNotifications() && ViewCompat.isAttachedToWindow(parentView))
                {
                    showSnackbar(parentView);
                }
            }
        });

        currentSnackbar = snackbar;

        // NotificationSnackbar shows only the snackbars whose sender photo it loads (from the
        // photo callback); every other one is shown here, and a photo still loading fills in.
        if (!snackbar.isShownOrQueued())
        {
            snackbar.show();
        }
    }
}
