/*
 * Handles notification intents on the IntentService worker thread. It reads the notification id
 * and an optional tracking event name from the extras, then branches on the action. A dismissal is
 * tracked and its notification cancelled. A click is tracked and cancelled, then starts the
 * activity intent carried in the extras. For the promotion notification, a user who must log in is
 * sent to LoginActivity instead.
 */
package com.pm.android.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;

public class NotificationIntentService extends IntentService
{

	private AnalyticsTracker _tracker;

	public NotificationIntentService()
	{
		super(NotificationIntentService.class.getSimpleName());
		// The tracker is resolved once, at construction; both handlers check it for null before
		// tracking.
		_tracker = Ioc.getInstance().get(AnalyticsTracker.class);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Ioc.getInstance().get(ErrorReporter.class).log("onHandleIntent: " + intent.getAction());

		// getExtras and getAction are used without null checks, so every intent must carry extras
		// and an action.
		int id = intent.getExtras().getInt("notificationid");
		String eventName = intent.getExtras().getString("notificationtrackingevent", null);

		// startsWith is used, so an action with anything after the dismiss prefix is also a
		// dismissal; every other action counts as a click.
		if (intent.getAction().startsWith("com.peoplemedia.intent.notification.dismiss"))
		{
			handleDismiss(intent, id, eventName);
		}
		else
		{
			handleClick(intent, id, eventName);
		}
	}

	private void handleDismiss(Intent intent, int id, String trackingEvent)
	{
		if (!TextUtils.isEmpty(trackingEvent) && _tracker != null)
		{
			_tracker.trackEvent(trackingEvent, "Dismissed", null);
		}

		Ioc.getInstance().get(ErrorReporter.class).log("Dismissing notification: " + id);
		PeopleMediaNotificationManager.getInstance().cancel(id);
	}

	private void handleClick(Intent intent, int id, String trackingEvent)
	{
		if (!TextUtils.isEmpty(trackingEvent) && _tracker != null)
		{
			_tracker.trackEvent(trackingEvent, "Clicked", null);
		}

		Ioc.getInstance().get(ErrorReporter.class).log("Handling notification: " + id);

		// Cancelling also removes the id from the notification cache.
		PeopleMediaNotificationManager.getInstance().cancel(id);

		Intent displayIntent = intent.getExtras().getParcelable("notificationapplicationintent");

		if (id == PeopleMediaNotificationManager.PROMO_NOTIFICATION_ID)
		{
			NetworkState.init();

			if (NetworkState.isLoginRequired())
			{
				// If not logged in, send to login page
				displayIntent = new Intent(this, LoginActivity.class);
			}
		}

		if (displayIntent != null)
		{
			// The activity is started from the application context, outside any activity task, so
			// NEW_TASK is needed; CLEAR_TASK replaces any existing task.
			displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PeopleMediaApplication.getInstance().startActivity(displayIntent);
		}
	}
}
