/*
 * Wraps the system NotificationManager in a lazily created singleton and mirrors posted
 * notifications in a NotificationCache, so ids, counts and aggregates persist between calls.
 * Callers get a DeviceNotificationInfo from getDeviceNotificationInfo and pass it to notify. Below
 * a per-type threshold, a random unused id from the type's range is picked. At or above the
 * threshold, the type's fixed aggregate id is used and the cached notifications of that type are
 * cancelled first. The cancel methods clear the cache entry and the system notification. The class
 * also stores the push token, its registration flag and a heartbeat timestamp in the key-value
 * store, and sends a heartbeat when the app becomes active.
 */
package com.pm.android.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.ActivityTracker;
import com.pm.data.ApiClient;
import com.pm.data.request.NotificationHeartbeatRequest;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PeopleMediaNotificationManager implements ActivityTracker.Listener
{
	/**
	 * Fixed ids. Both are kept out of the cache, so they never block a repeat post or count toward
	 * a threshold.
	 */
	public static final int TODAYS_MATCHES_ID = 5000;
	public static final int PROMO_NOTIFICATION_ID = 1478536258;

	private static final String GCM_TOKEN_ID = "GcmTokenIdKey";

	private static final String IS_TOKEN_REGISTERED_WITH_API = "isTokenRegisteredWithApi";
	private static final String LAST_API_PING = "LastApiPing";

	private static final String SHOW_PROFILE_VIEWS_KEY = "ShowProfileViews";

	/**
	 * The heartbeat timestamp is stored with an expiry this far past its own value.
	 */
	private static final long API_PING_THRESHOLD = 1000 * 60 * 60 * 24; // 24 hours

	/**
	 * The most ids checked against the cache when picking a free id before giving up.
	 */
	private static final int ATTEMPT_THRESHOLD = 100;

	//region - Private Fields
	private static final int FLIRT_AGGREGATE_ID = 10000;
	/**
	 * Each type owns one aggregate id plus the ids above it up to the next range: flirts 10001 to
	 * 49999, messages 50001 to 99999, views 100001 to 149999.
	 */
	private static final int MESSAGE_AGGREGATE_ID = 50000;
	private static final int VIEW_AGGREGATE_ID = 100000;

	/**
	 * Number of cached notifications of a type at which the next one becomes an aggregate.
	 */
	private static final int FLIRT_AGGREGATE_THRESHOLD = 5;
	private static final int MESSAGE_AGGREGATE_THRESHOLD = 5;
	private static final int VIEW_AGGREGATE_THRESHOLD = 10;

	private static final int FLIRT_LOWER_BOUND = FLIRT_AGGREGATE_ID + 1;
	private static final int FLIRT_UPPER_BOUND = 49999;

	private static final int MESSAGE_LOWER_BOUND = MESSAGE_AGGREGATE_ID + 1;
	private static final int MESSAGE_UPPER_BOUND = 99999;

	private static final int VIEW_LOWER_BOUND = VIEW_AGGREGATE_ID + 1;
	private static final int VIEW_UPPER_BOUND = 149999;

	private NotificationCache mCache;
	private Random mRandom;
	private NotificationManager mNotificationManager;
	//endregion

	private List<Integer> cacheExclusionIds;

	//region - Singleton
	public static PeopleMediaNotificationManager getInstance()
	{
		return SingletonInstance.INSTANCE;
	}

	private static class SingletonInstance
	{
		/**
		 * Created on the first getInstance call; class initialization makes this happen once, even
		 * across threads.
		 */
		private static final PeopleMediaNotificationManager INSTANCE = new PeopleMediaNotificationManager();
	}

	//endregion

	//region - Constructors
	private PeopleMediaNotificationManager()
	{
		mCache = new NotificationCache();
		mRandom = new Random();
		// The application instance must already exist when the singleton is first used.
		mNotificationManager = (NotificationManager) PeopleMediaApplication
				.getInstance()
				.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		cacheExclusionIds = new ArrayList<>();
		cacheExclusionIds.add(TODAYS_MATCHES_ID);
		cacheExclusionIds.add(PROMO_NOTIFICATION_ID);
	}
	//endregion

	//region - Cancel Methods

	/**
	 * Cancel notification.
	 *
	 * @param id the id
	 * @see {@link android.app.NotificationManager#cancel(int)}
	 */
	public void cancel(int id)
	{
		// Removing an id that is not in the cache leaves the cache unchanged.
		mCache.remove(id);
		mNotificationManager.cancel(id);
	}

	/**
	 * Cancel notification.
	 *
	 * @param tag the tag
	 * @param id  the id
	 * @see {@link android.app.NotificationManager#cancel(String, int)}
	 */
	public void cancel(String tag, int id)
	{
		// The cache is keyed by id only, so the tag plays no part in removing the entry.
		mCache.remove(id);
		mNotificationManager.cancel(tag, id);
	}

	/**
	 * Cancel notification.
	 *
	 * @param info the info
	 */
	public void cancel(DeviceNotificationInfo info)
	{
		cancel(info.Id);
	}

	/**
	 * Cancel all.
	 *
	 * @see {@link android.app.NotificationManager#cancelAll()}
	 */
	public void cancelAll()
	{
		mCache.removeAll();
		mNotificationManager.cancelAll();
	}

	//endregion

	//region - Notify Methods

	/**
	 * Notify.
	 *
	 * @param info         the info
	 * @param notification the notification
	 * @see {@link android.app.NotificationManager#notify(int, Notification)}
	 */
	public void notify(DeviceNotificationInfo info, Notification notification)
	{
		notify(null, info, notification);
	}

	/**
	 * Notify.
	 *
	 * @param tag          the tag
	 * @param info         the info
	 * @param notification the notification
	 * @see {@link android.app.NotificationManager#notify(String, int, Notification)}
	 */
	public void notify(String tag, DeviceNotificationInfo info, Notification notification)
	{
		// Every cached notification of this type is cancelled first, including an earlier
		// aggregate, so the contains check below does not block the new aggregate that reuses the
		// same id.
		if (info.IsAggregate)
		{
			cancelByType(info.SiteNotification.getType());
		}

		// Id 0, used for types without a range, is never posted. An id already in the cache is
		// skipped too, but the persistent state below is still updated in both cases.
		if (info.Id != 0 && !mCache.contains(info))
		{
			if (!TextUtils.isEmpty(tag))
			{
				mNotificationManager.notify(tag, info.Id, notification);
			}
			else
			{
				mNotificationManager.notify(info.Id, notification);
			}

			// Excluded ids are posted but never cached.
			if(!cacheExclusionIds.contains(info.Id))
				mCache.add(info);
		}

		updatePersistentNotificationState(info);
	}

	/**
	 * Gets device notification info.
	 *
	 * @param notification the notification
	 * @return the device notification info, or null if no free id was found
	 */
	public DeviceNotificationInfo getDeviceNotificationInfo(SiteNotification notification)
	{
		int id;
		boolean isAggregate;

		// This is the cached aggregate's stored count if an aggregate exists, otherwise the number
		// of cached notifications of this type.
		int count = count(notification.getType());

		// Example: with 4 cached flirts, 4 < 5, so a fresh random flirt id is used. With 5, the
		// flirt aggregate id 10000 is used with AggregateCount 6. Types with no threshold get
		// Integer.MAX_VALUE and never aggregate.
		if (count < getAggregateThreshold(notification.getType()))
		{
			Pair<Integer, Integer> bounds = getNotificationIdBounds(notification.getType());

			int lowerBound = bounds.first;
			int upperBound = bounds.second;

			// nextInt(n) returns 0 to n-1, so the id falls in lowerBound to upperBound inclusive.
			// Single-id ranges always give that one id, and unlisted types get 0.
			id = mRandom.nextInt((upperBound - lowerBound) + 1) + lowerBound;

			boolean found = false;
			int attempts = 0;

			// At most 100 ids are checked: the first draw and 99 redraws, and the final redraw is
			// never checked. Promotion and today's matches ids are never cached, so they are
			// always free.
			while (!found && attempts < ATTEMPT_THRESHOLD)
			{
				if (!mCache.contains(id))
				{
					found = true;
					break;
				}

				attempts++;
				id = mRandom.nextInt((upperBound - lowerBound) + 1) + lowerBound;
			}

			if (!found)
			{
				return null;
			}

			isAggregate = false;
		}
		else
		{
			id = getAggregateId(notification.getType());
			isAggregate = true;
		}

		DeviceNotificationInfo info = new DeviceNotificationInfo();

		info.Id = id;
		info.SiteNotification = notification;
		info.IsAggregate = isAggregate;
		// A non-aggregate always gets 1; an aggregate gets the previous count plus one.
		info.AggregateCount = (isAggregate ? count : 0) + 1;

		return info;
	}

	private void updatePersistentNotificationState(DeviceNotificationInfo info)
	{
		// Clear "Show Profile Views" flag unless notification is profile view or todays matches
		if(info.SiteNotification.getType() != SiteNotification.NotificationType.ViewProfile &&
				info.SiteNotification.getType() != SiteNotification.NotificationType.TodaysMatches)
		{
			Ioc.getInstance().get(DeleteConfirmKey.class).put(SHOW_PROFILE_VIEWS_KEY, false, 0);
		}
	}

	//endregion

	//region - Helper Methods
	private void cancelByType(SiteNotification.NotificationType type)
	{
		// Unknown is skipped. Matches are gathered first and then cancelled, and each cancel
		// reloads and rewrites the stored list.
		if (type != SiteNotification.NotificationType.Unknown)
		{
			List<DeviceNotificationInfo> cancelNotifications = new ArrayList<>();

			for (DeviceNotificationInfo info : mCache.toList())
			{
				if (info.SiteNotification.getType() == type)
				{
					cancelNotifications.add(info);
				}
			}

			for (DeviceNotificationInfo info : cancelNotifications)
			{
				cancel(info);
			}
		}
	}

	private int count(SiteNotification.NotificationType type)
	{
		int count = 0;

		if (type != SiteNotification.NotificationType.Unknown)
		{
			// Once an aggregate is cached, its stored count is used instead of counting entries,
			// because the separate entries were cancelled when it was posted.
			if (aggregateExists(type))
			{
				DeviceNotificationInfo info = mCache.get(getAggregateId(type));

				if (info != null)
				{
					count = info.AggregateCount;
				}
			}
			else
			{
				for (DeviceNotificationInfo info : mCache.toList())
				{
					if (info.SiteNotification.getType() == type)
					{
						count++;
					}
				}
			}
		}

		return count;
	}

	private boolean aggregateExists(SiteNotification.NotificationType type)
	{
		// The ternary binds after &&, so only types with a nonzero aggregate id are looked up in
		// the cache; all others give false.
		return type != SiteNotification.NotificationType.Unknown &&
				getAggregateId(type) != 0 ? mCache.contains(getAggregateId(type)) :
				false;
	}

	private int getAggregateId(SiteNotification.NotificationType type)
	{
		int id;

		switch (type)
		{
			case Flirt:
			case BirthdayFlirt:
				id = FLIRT_AGGREGATE_ID;
				break;
			case Message:
				id = MESSAGE_AGGREGATE_ID;
				break;
			case ViewProfile:
				id = VIEW_AGGREGATE_ID;
				break;
			default:
				// 0 means the type has no aggregate.
				id = 0;
		}

		return id;
	}

	private int getAggregateThreshold(SiteNotification.NotificationType type)
	{
		int threshold;

		switch (type)
		{
			case Flirt:
			case BirthdayFlirt:
				threshold = FLIRT_AGGREGATE_THRESHOLD;
				break;
			case Message:
				threshold = MESSAGE_AGGREGATE_THRESHOLD;
				break;
			case ViewProfile:
				threshold = VIEW_AGGREGATE_THRESHOLD;
				break;
			default:
				threshold = Integer.MAX_VALUE;
		}

		return threshold;
	}

	private Pair<Integer, Integer> getNotificationIdBounds(SiteNotification.NotificationType type)
	{
		Pair<Integer, Integer> bounds;

		switch (type)
		{
			case Flirt:
			case BirthdayFlirt:
				bounds = new Pair<>(FLIRT_LOWER_BOUND, FLIRT_UPPER_BOUND);
				break;
			case Message:
				bounds = new Pair<>(MESSAGE_LOWER_BOUND, MESSAGE_UPPER_BOUND);
				break;
			case ViewProfile:
				bounds = new Pair<>(VIEW_LOWER_BOUND, VIEW_UPPER_BOUND);
				break;
			case TodaysMatches:
				bounds = new Pair<>(TODAYS_MATCHES_ID, TODAYS_MATCHES_ID);
				break;
			case PROMOTION:
				bounds = new Pair<>(PROMO_NOTIFICATION_ID, PROMO_NOTIFICATION_ID);
				break;
			default:
				// Unlisted types get the range 0 to 0, so their id is 0, which notify never posts.
				bounds = new Pair<>(0, 0);
				break;
		}

		return bounds;
	}

	//endregion

	//region - Notifications and Api Integration

	@Override
	public void appIsActive()
	{
		long lastPingTimestamp = getLastApiPing();
		String gcmKey = getGcmToken();
		boolean isTokenRegistered = isTokenRegisteredWithApi();

		// A heartbeat is sent only when a token is stored and flagged as registered, and
		// getLastApiPing reads 0.
		if (!TextUtils.isEmpty(gcmKey) && isTokenRegistered)
		{
			if (lastPingTimestamp == 0)
			{
				// The timestamp is written before the request, so another call while it is in
				// flight does not send again; a successful response writes it again with a fresh
				// expiry.
				setLastApiPing(new Date().getTime());

				KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);

				NotificationHeartbeatRequest request = new NotificationHeartbeatRequest();

				request.setDeviceId(keyValueStore.getAndroidId());
				request.setNotificationsId(getGcmToken());

				ApiClient.getInstance().execute(request).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response ->
				{
					setLastApiPing(new Date().getTime());
				});

				String memberId = LastKnownProfile.getInstance().getEncodedMemberId();

				if (!TextUtils.isEmpty(memberId))
				{
					AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
							.setEventType(EventType.HEARTBEAT_SENT)
							.setLabel(memberId)
							.build());
				}
			}
		}
	}

	private long getLastApiPing()
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		String timestamp = keyValueStore.get(LAST_API_PING, null);
		// Stored as a string. A missing or empty value reads as 0, which allows a heartbeat.
		return TextUtils.isEmpty(timestamp) ? 0L : Long.parseLong(timestamp);
	}

	public void setLastApiPing(long timestamp)
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		// The expiry is 24 hours after the given timestamp, not after the current time.
		keyValueStore.put(LAST_API_PING, String.valueOf(timestamp), API_PING_THRESHOLD + timestamp);
	}

	public String getGcmToken()
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		return keyValueStore.get(GCM_TOKEN_ID, null);
	}

	public void setGcmToken(String gcmToken)
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		keyValueStore.put(GCM_TOKEN_ID, gcmToken, 0L);  // token should never expire by itself.
	}

	public boolean isTokenRegisteredWithApi()
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		// A missing flag reads as false; Boolean.parseBoolean gives false for anything except
		// "true" in any letter case.
		return Boolean.parseBoolean(keyValueStore.get(IS_TOKEN_REGISTERED_WITH_API, Boolean.FALSE.toString()));
	}

	public void setTokenRegisteredWithApi(boolean isRegistered)
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		keyValueStore.put(IS_TOKEN_REGISTERED_WITH_API, String.valueOf(isRegistered), 0L); // flag should never expire by itself.

	}

	//endregion
}
