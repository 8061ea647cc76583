package com.pm.android.notifications;

import android.app.Notification;
import android.content.Context;

import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.NotificationFactory;

/**
 * Routes each site notification, pushed (as JSON) or raised locally, to where it is shown: the
 * in-app snackbar queue while a screen of the app is in front, otherwise the system tray.
 */
public class DeviceNotificationBroker
{
    private DeviceNotificationBroker()
    {
    }

    /**
     * Parses the push payload and dispatches it; a payload that does not parse is dropped (the
     * parser logs why).
     */
    public static void dispatch(Context context, String json)
    {
        SiteNotification notification = SiteNotification.TryParse(json);

        if (notification != null)
        {
            dispatch(context, notification);
        }
    }

    public static void dispatch(Context context, SiteNotification notification)
    {
        // A null context or notification is dropped without a log.
        if (context == null || notification == null)
        {
            return;
        }

        SiteNotification.NotificationType type = notification.getType();

        // A notification of an event the app does not know has nothing to show or open.
        if (type == SiteNotification.NotificationType.Unknown)
        {
            log("Dropping notification of unknown type: " + notification.getText());
            return;
        }

        InAppNotificationQueue queue = InAppNotificationQueue.getInstance();

        // In front, and with a known member to word the snackbar for, a site event is shown in
        // the app; otherwise it waits in the tray.
        if (isShownInApp(type) && queue.hasListener() && LastKnownProfile.getInstance().getProfile() != null)
        {
            // Only queued; the screen's listener shows it, and the queue ignores one already
            // waiting.
            queue.enqueueNotification(notification);
            return;
        }

        // Also reached for site events when no screen is in front or no profile is known yet.
        postToTray(context, notification);
    }

    /**
     * The app's own reminders (today's matches, promotions) always go to the tray, since they
     * point at screens of their own; site events show as a snackbar while the app is in front.
     */
    private static boolean isShownInApp(SiteNotification.NotificationType type)
    {
        // These two never enter the in-app queue, whatever screen is in front.
        return type != SiteNotification.NotificationType.TodaysMatches
                && type != SiteNotification.NotificationType.PROMOTION;
    }

    private static void postToTray(Context context, SiteNotification notification)
    {
        PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();
        DeviceNotificationInfo info = manager.getDeviceNotificationInfo(notification);

        // Nothing is posted; the notification is logged and dropped.
        if (info == null)
        {
            log("No free notification id for type " + notification.getType());
            return;
        }

        // Id 0 marks a type that has no slot in the tray.
        if (info.Id == 0)
        {
            log("No tray slot for notification type " + notification.getType());
            return;
        }

        Notification built = NotificationFactory.buildNotification(context, info);
        manager.notify(info, built);
    }

    private static void log(String message)
    {
        // The reporter may be absent from Ioc; then the message is lost without error.
        ErrorReporter reporter = Ioc.getInstance().get(ErrorReporter.class);

        if (reporter != null)
        {
            reporter.log(message);
        }
    }
}
