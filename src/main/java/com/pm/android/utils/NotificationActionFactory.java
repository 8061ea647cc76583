/*
 * Builds the click handlers for in-app notifications, keyed by notification type, from the last
 * known member profile. Each handler launches an Intent: free members are sent to the upgrade
 * screen for flirts and messages, paid members to the inbox, and profile views always open
 * ConnectActivity with inbound view extras. Every Intent carries the same UPN extra, RTN_Popup.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.Intent;

import com.pm.android.connect.ConnectActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.Upn;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.MemberProfile;

import java.util.HashMap;

public class NotificationActionFactory {
    /**
     * Returns null, not an empty map, when no profile is known; otherwise four types are mapped
     * and a lookup for any other type yields null. Member status is read at build time, so the map
     * must be rebuilt after the status changes.
     */
    public static HashMap<SiteNotification.NotificationType, NotificationAction> buildActions(final Context context) {
        MemberProfile profile = LastKnownProfile.getInstance().getProfile();
        HashMap<SiteNotification.NotificationType, NotificationAction> actions = null;

        if (profile != null) {
            actions = new HashMap<>();
            actions.put(SiteNotification.NotificationType.BirthdayFlirt, flirtAction(context, profile));
            actions.put(SiteNotification.NotificationType.Flirt, flirtAction(context, profile));
            actions.put(SiteNotification.NotificationType.Message, messageAction(context, profile));
            actions.put(SiteNotification.NotificationType.ViewProfile, viewProfileAction(context, profile));
        }

        return actions;
    }

    private static NotificationAction messageAction(Context context, MemberProfile profile) {
        if (profile.getMemberStatus() == MemberStatus.Free) {
            return intentAction(context, upgradeIntent(context));
        } else {
            Intent intent = new Intent(context, InboxActivity.class);
            intent.putExtra("UPN", Upn.RTN_Popup.toString());
            return intentAction(context, intent);
        }

    }

    /**
     * Differs from messageAction only by the extra that selects flirts in the inbox.
     */
    private static NotificationAction flirtAction(Context context, MemberProfile profile) {
        if (profile.getMemberStatus() == MemberStatus.Free) {
            return intentAction(context, upgradeIntent(context));
        } else {
            Intent intent = new Intent(context, InboxActivity.class);
            intent.putExtra("UPN", Upn.RTN_Popup.toString());
            intent.putExtra("InboxCommunicationTypeKey", InteractionType.Flirt.toString());
            return intentAction(context, intent);
        }
    }

    private static NotificationAction viewProfileAction(final Context context, final MemberProfile profile) {
        Intent intent = new Intent(context, ConnectActivity.class);
        intent.putExtra("IntentInteractionDirectionKey", InteractionDirection.Inbound.toString());
        intent.putExtra("IntentInteractionTypeKey", InteractionType.View.toString());
        intent.putExtra("UPN", Upn.RTN_Popup.toString());

        return intentAction(context, intent);
    }

    private static Intent upgradeIntent(final Context context) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("UPN", Upn.RTN_Popup.toString());

        return intent;
    }

    /**
     * The returned action holds the given Context and Intent, logs the click and starts that same
     * Intent each time execute() is called.
     */
    private static NotificationAction intentAction(final Context context, final Intent intent) {
        return new NotificationAction() {
            @Override
            public void execute() {
                new Logger().log("default click!");
                context.startActivity(intent);
            }
        };
    }
}
