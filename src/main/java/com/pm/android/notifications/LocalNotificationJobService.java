/*
 * Each run of this background task picks one local notification and builds it off the calling
 * thread. It picks a today's-matches notification when no today's-matches timestamp is stored and
 * the local hour is before 10. Otherwise it picks a promotion. Picking today's matches stores a
 * timestamp with an expiry 20 hours ahead, and while that entry reads nonzero, later runs take the
 * promotion path.
 */
package com.pm.android.notifications;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.local.LocalNotification;
import com.pm.android.notifications.local.PromotionLocalNotification;
import com.pm.android.notifications.local.TodaysMatchesLocalNotification;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class LocalNotificationJobService extends GcmTaskService
{
	private static final String KEY_TODAYS_MATCHES_TS = "todaysMatchesTimestamp";
	private static final long EXPIRATION = 1000 * 60 * 60 * 20; // 20 hours

	@Override
	public int onRunTask(TaskParams taskParams)
	{
		LocalNotification notification;

		if (isTimeForTodaysMatches())
		{
			// The timestamp is recorded before the notification is built, so a build that fails
			// still counts as today's matches having been chosen.
			Ioc.getInstance().get(KeyValueStore.class).put(KEY_TODAYS_MATCHES_TS, System.currentTimeMillis(), System.currentTimeMillis() + EXPIRATION);
			notification = new TodaysMatchesLocalNotification(this);
		}
		else
		{
			notification = new PromotionLocalNotification(this);
		}

		// Building runs off the calling thread; the service stops itself once a result or an
		// error arrives.
		notification.createNotification().subscribeOn(Schedulers.io()).subscribe(result -> {
			finish();
		}, error -> finish());

		// Returns at once, while the build started above is still running on an io thread.
		return 0;
	}

	private void finish()
	{
		this.stopSelf();
	}

	public boolean isTimeForTodaysMatches()
	{
		final long todaysMatchesTs = Ioc.getInstance().get(KeyValueStore.class).get(KEY_TODAYS_MATCHES_TS, 0L);
		final Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());

		int curHour = calendar.get(Calendar.HOUR_OF_DAY);

		// Both conditions must hold. At 09:59 with no stored timestamp this is true; at 10:00, or
		// with any stored timestamp, it is false.
		return todaysMatchesTs == 0 && curHour < 10;
	}
}
