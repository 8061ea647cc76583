package com.pm.android.notifications;

import android.content.Context;
import android.content.Intent;

import com.pm.android.activities.StartupActivity;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

/**
 * Builds the screen intent a tray notification opens when tapped, by the notification's type.
 * Login and paid-member checks are left to IntentRouter, which the application applies on start.
 */
public class DeviceNotificationUtils
{
    private DeviceNotificationUtils()
    {
    }

    public static Intent buildIntentForNotificationType(Context context, SiteNotification notification)
    {
        // A null notification counts as Unknown and opens the startup screen.
        SiteNotification.NotificationType type = notification != null
                ? notification.getType()
                : SiteNotification.NotificationType.Unknown;

        Intent intent;

        switch (type)
        {
            case Message:
                intent = InboxActivity.newIntent(context, InteractionType.Message);
                break;
            case Flirt:
            // Birthday flirts open the same flirt inbox as ordinary flirts.
            case BirthdayFlirt:
                intent = InboxActivity.newIntent(context, InteractionType.Flirt);
                break;
            case ViewProfile:
                // Profile views open Connect on its inbound views.
                intent = ConnectActivity.createIntent(context, InteractionType.View, InteractionDirection.Inbound);
                break;
            case TodaysMatches:
                // Reminders open screens of their own, which is why the broker always sends them
                // to the tray.
                intent = new Intent(context, HomeActivity.class);
                break;
            case PROMOTION:
                intent = new Intent(context, UpgradeActivity.class);
                break;
            default:
                // Anything else just opens the app the way the launcher does.
                intent = new Intent(context, StartupActivity.class);
                break;
        }

        return intent;
    }
}
