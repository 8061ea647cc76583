/*
 * Keeps a list of DeviceNotificationInfo records as one JSON string under a single key in the
 * key-value store. Every read deserializes the whole list with Gson, and every write serializes
 * and replaces it. Each method therefore works on its own fresh copy, and a change lasts only if
 * it goes through saveNotificationsToCache. Records are matched by Id, and add skips an Id that is
 * already present.
 */
package com.pm.android.notifications;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationCache
{
	private static final String NOTIFICATION_LIST_KEY = "notificationlistkey";

	/**
	 * Returns the first record whose Id matches, or null when nothing matches or the list is
	 * empty.
	 */
	public DeviceNotificationInfo get(int id)
	{
		DeviceNotificationInfo info = null;

		for (DeviceNotificationInfo notification : getNotificationsFromCache())
			if (notification.Id == id)
			{
				info = notification;
				break;
			}

		return info;
	}

	public void remove(int id)
	{
		List<DeviceNotificationInfo> notifications = getNotificationsFromCache();
		DeviceNotificationInfo found = null;

		// There is no break, so if duplicate Ids exist the last match is the one removed; each
		// call removes at most one record.
		for (DeviceNotificationInfo notification : notifications)
			if (notification.Id == id)
				found =  notification;

		if (found != null)
		{
			notifications.remove(found);
			saveNotificationsToCache(notifications);
		}
	}

	public void remove(DeviceNotificationInfo info)
	{
		List<DeviceNotificationInfo> notifications = getNotificationsFromCache();
		// Matching here uses equals on the record, not its Id, and the list is saved even when
		// nothing was removed.
		notifications.remove(info);
		saveNotificationsToCache(notifications);
	}

	public void removeAll()
	{
		// Gson writes null as the text "null", which reads back as a null list and so as an empty
		// one.
		saveNotificationsToCache(null);
	}

	public void add(DeviceNotificationInfo info)
	{
		List<DeviceNotificationInfo> notifications = getNotificationsFromCache();

		// contains reloads the list from the store; the list is saved again even when the Id was
		// already there.
		if (!contains(info.Id))
			notifications.add(info);

		saveNotificationsToCache(notifications);
	}

	public boolean contains(int id)
	{
		boolean found = false;

		for (DeviceNotificationInfo notification : getNotificationsFromCache())
			if (notification.Id == id)
			{
				found = true;
				break;
			}

		return found;
	}

	public boolean contains(DeviceNotificationInfo info)
	{
		return contains(info.Id);
	}

	public List<DeviceNotificationInfo> toList()
	{
		return getNotificationsFromCache();
	}

	private List<DeviceNotificationInfo> getNotificationsFromCache()
	{
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);

		Gson gson = Ioc.getInstance().get(Gson.class);
		// A missing key gives null JSON, for which Gson returns null; the check below turns that
		// into an empty list.
		String json = keyValueStore.get(NOTIFICATION_LIST_KEY, null);
		Type type = new TypeToken<List<DeviceNotificationInfo>>(){}.getType();

		List<DeviceNotificationInfo> notifications = gson.fromJson(json, type);

		if (notifications == null)
			notifications = new ArrayList<>();

		return notifications;
	}

	private void saveNotificationsToCache(List<DeviceNotificationInfo> notifications)
	{
		Gson gson = Ioc.getInstance().get(Gson.class);
		KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
		String json = gson.toJson(notifications);

		// Expiry 0 is the value this code uses for entries that should not expire by themselves.
		keyValueStore.put(NOTIFICATION_LIST_KEY, json, 0);
	}
}
