/*
 * Receives notification broadcasts, logs each action and sends an analytics event. The event is a
 * click unless the action equals the dismiss action exactly. Its label is the notificationtype
 * extra or, when that extra is missing, a type derived from the action. The same intent is then
 * redirected to NotificationIntentService, which does the cancelling and navigation.
 */
package com.pm.android.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

public class NotificationReceiver extends BroadcastReceiver
{
	private ErrorReporter _logger;

	public NotificationReceiver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		_logger = Ioc.getInstance().get(ErrorReporter.class);
		_logger.log("NotificationReceiver OnReceive: " + intent.getAction());

		EventType eventType = EventType.NOTIFICATION_CLICKED;

		// Only an exact match counts as a dismissal; an action that merely starts with this string
		// is recorded as a click.
		if ("com.peoplemedia.intent.notification.dismiss".equals(intent.getAction()))
		{
			eventType = EventType.NOTIFICATION_DISMISSED;
		}

		String notificationType = intent.getStringExtra("notificationtype");

		if(notificationType == null)
		{
			notificationType = determineNotificationType(intent.getAction());
		}

		AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(eventType).setLabel(notificationType).build());

		// setComponent changes the received intent in place and makes it explicit, keeping its
		// action and extras for the service.
		context.startService(intent.setComponent(new ComponentName(context, NotificationIntentService.class)));
	}

	// fallback for intents that don't set the notification type
	private String determineNotificationType(String intentAction)
	{
		String type = SiteNotification.NotificationType.Unknown.toString();

		// Matching uses exact action strings. For example, the upgrade action gives the label
		// PROMOTION, and any unlisted action, including the dismiss action, stays Unknown.
		switch (intentAction)
		{
			case "com.peoplemedia.intent.notification.process.flirt":
				type = SiteNotification.NotificationType.Flirt.toString();
				break;
			case "com.peoplemedia.intent.notification.process.message":
				type = SiteNotification.NotificationType.Message.toString();
				break;
			case "com.peoplemedia.intent.notification.process.views":
				type = SiteNotification.NotificationType.ViewProfile.toString();
				break;
			case "com.peoplemedia.intent.notification.process.todaysmatches":
				type = SiteNotification.NotificationType.TodaysMatches.toString();
				break;
			case "com.peoplemedia.intent.notification.process.upgrade":
				type = SiteNotification.NotificationType.PROMOTION.toString();
				break;
			default:
				break;
		}

		return type;
	}

}
