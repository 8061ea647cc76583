/*
 * Builds the system notification for a device notification. It has a title containing the app
 * name, text based on the notification's type and sender, the default notification sound and a
 * short vibration. Taps and dismissals go through NotificationReceiver broadcasts that carry the
 * notification id, the type name and a tracking event name. The tap broadcast also carries the
 * activity intent to open.
 */
package com.pm.android.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.notifications.DeviceNotificationInfo;
import com.pm.android.notifications.DeviceNotificationUtils;
import com.pm.android.notifications.NotificationReceiver;
import com.pm.android.notifications.SiteNotification;

public class NotificationFactory {

	public static Notification buildNotification(Context context, @NonNull DeviceNotificationInfo deviceNotificationInfo) {

		// The same text serves as both content text and ticker.
		final String text = buildNotificationText(context, deviceNotificationInfo);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notify_heart)
				.setContentTitle(getDatingTitle(context))
				.setContentText(text)
				.setChannelId(context.getString(R.string.general_notification_channel_id))
                .setTicker(text)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(new long[]{100, 100});

		// buildClickIntent returns null for types it does not route, which leaves the notification
		// with no tap action.
		builder.setContentIntent(buildClickIntent(context, deviceNotificationInfo));
		builder.setDeleteIntent(buildDismissIntent(context, deviceNotificationInfo));

		return builder.build();
	}

	private static String getDatingTitle(Context context) {
		// The app name comes from the model module's resources and is inserted into the
		// notification_dating format string.
		return context.getString(R.string.notification_dating, context.getString(com.pm.model.R.string.app_name));
	}

	private static String buildNotificationText(Context context, @NonNull DeviceNotificationInfo deviceNotificationInfo) {

		String notificationText;
		// A single notification names its sender when a username exists, followed by the
		// lower-cased notification text; otherwise the raw text is used.
		if (!deviceNotificationInfo.IsAggregate) {
			final SiteNotification.NotificationMember sender = deviceNotificationInfo.SiteNotification.getSender();
			if (sender != null && !TextUtils.isEmpty(sender.Username)) {
				notificationText = context.getString(R.string.notification_title, sender.Username, deviceNotificationInfo.SiteNotification.getText().toLowerCase());
			} else {
				notificationText = deviceNotificationInfo.SiteNotification.Text;
			}

		} else {
			// Aggregated notifications use fixed summary strings, and only profile views include
			// the count.
			switch (deviceNotificationInfo.SiteNotification.getType()) {
				case Flirt:
				case BirthdayFlirt:
					notificationText = context.getString(R.string.notification_flirts);
					break;
				case Message:
					notificationText = context.getString(R.string.notification_new_messages);
					break;
				case ViewProfile:
					notificationText = context.getString(R.string.notification_views, deviceNotificationInfo.AggregateCount);
					break;
				default:
					notificationText = deviceNotificationInfo.SiteNotification.Text;
					break;
			}
		}

		// Text that does not end in a period, exclamation mark or question mark gets an
		// exclamation mark appended, so New message becomes New message! while Free tonight? is
		// left as it is.
		return !notificationText.endsWith(".") && !notificationText.endsWith("!") && !notificationText.endsWith("?") ? notificationText + "!" : notificationText;
	}

	private static PendingIntent buildDismissIntent(Context context, @NonNull DeviceNotificationInfo deviceNotificationInfo) {

		String notificationType = getNotificationTypeName(deviceNotificationInfo);
		Intent receiverIntent = new Intent(context, NotificationReceiver.class);
		receiverIntent.putExtra("notificationid", deviceNotificationInfo.Id);
		receiverIntent.putExtra("notificationtrackingevent", getTrackingEventName(deviceNotificationInfo.SiteNotification.getType()));
		receiverIntent.setAction("com.peoplemedia.intent.notification.dismiss");
		receiverIntent.putExtra("notificationtype", notificationType);

		// The notification id is the request code. The dismiss and click intents share it but have
		// different actions, so the system keeps them as separate PendingIntents.
		int uniqueIntentId = deviceNotificationInfo.Id;
		return PendingIntent.getBroadcast(context.getApplicationContext(), uniqueIntentId, receiverIntent, 0);
	}

	private static PendingIntent buildClickIntent(Context context, @NonNull DeviceNotificationInfo deviceNotificationInfo) {
		Intent applicationIntent = DeviceNotificationUtils.buildIntentForNotificationType(context, deviceNotificationInfo.SiteNotification);

		String notificationType = getNotificationTypeName(deviceNotificationInfo);

		String action;
		// Each routed type gets its own action; any other type gets no click intent at all.
		switch (deviceNotificationInfo.SiteNotification.getType()) {
			case Message:
				action = "com.peoplemedia.intent.notification.process.message";
				break;
			case Flirt:
			case BirthdayFlirt:
				action = "com.peoplemedia.intent.notification.process.flirt";
				break;
			case ViewProfile:
				action = "com.peoplemedia.intent.notification.process.views";
				break;
			case TodaysMatches:
				action = "com.peoplemedia.intent.notification.process.todaysmatches";
				break;
			// PROMOTION has an action but no tracking event name, so its tracking extra is null.
			case PROMOTION:
				action = "com.peoplemedia.intent.notification.process.upgrade";
				break;
			default:
				return null;
		}

		Intent receiverIntent = new Intent(context, NotificationReceiver.class);
		receiverIntent.putExtra("notificationid", deviceNotificationInfo.Id);
		receiverIntent.putExtra("notificationapplicationintent", applicationIntent);
		receiverIntent.putExtra("notificationtrackingevent", getTrackingEventName(deviceNotificationInfo.SiteNotification.getType()));
		receiverIntent.putExtra("notificationtype", notificationType);
		receiverIntent.setAction(action);

		int uniqueIntentId = deviceNotificationInfo.Id;
		return PendingIntent.getBroadcast(context.getApplicationContext(), uniqueIntentId, receiverIntent, 0);
	}

	private static String getNotificationTypeName(@NonNull DeviceNotificationInfo deviceNotificationInfo) {
		// Falls back to Unknown when reading the type throws, for example if SiteNotification is
		// null.
		String notificationType = SiteNotification.NotificationType.Unknown.toString();
		try {
			notificationType = deviceNotificationInfo.SiteNotification.getType().toString();
		} catch (Exception ignore) {
			// keep Unknown when the type cannot be read
		}
		return notificationType;
	}

	private static String getTrackingEventName(SiteNotification.NotificationType notificationType) {
		String trackingEventName;
		// Only messages, flirts, profile views and today's matches map to event names; every other
		// type gives null.
		switch (notificationType) {
			case Message:
				trackingEventName = "NotificationMessage";
				break;
			case Flirt:
			case BirthdayFlirt:
				trackingEventName = "NotificationFlirt";
				break;
			case ViewProfile:
				trackingEventName = "NotificationProfileView";
				break;
			case TodaysMatches:
				trackingEventName = "NotificationTodaysMatches";
				break;
			default:
				trackingEventName = null;
				break;
		}
		return trackingEventName;
	}


}
