/*
 * Stores strings and longs in SharedPreferences with optional expiry times. Each site id gets its
 * own preference file. An expiry is kept as epoch milliseconds under the key with
 * PMAndroidExpiration appended. Reads and writes of stored values run under one lock, so a check
 * and the write that follows it are not interleaved within this instance. It also supplies the
 * device's Android ID and a stored launch version.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;

import java.text.NumberFormat;
import java.util.Date;

public class SharedPrefsCache extends KeyValueStore {

	/**
	 * Per-instance lock; separate instances or processes do not share it.
	 */
	Object lock = new Object();

	private SharedPreferences getPreferences(){

		// The file name depends on the current brand's site id, so each site keeps its own values.
		return PeopleMediaApplication.getInstance().getSharedPreferences("PM_Android_" + AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId(), Context.MODE_MULTI_PROCESS);
	}


	@Override
	public String getOrSetString(String key, String value){
		synchronized (lock) {
			SharedPreferences prefs = getPreferences();

			String expirationKey = key + "PMAndroidExpiration";
			String cacheValue = prefs.getString(key, null);

			// A missing key stores and returns the given value; a null value is returned without
			// writing.
			if (cacheValue == null) {
				if (value != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(key, value);
					editor.apply();
				}

				return value;
			} else {
				// Check the timestamp
				long cacheTimestamp = prefs.getLong(expirationKey, 0);
				// An expiry of zero or less means the stored value never lapses and is returned
				// however old it is. Once the stored expiry time is reached, the passed value is
				// used instead.
				if (cacheTimestamp > 0) {
					long currentTimestamp = new Date().getTime();
					// cache item expired
					if (cacheTimestamp <= new Date().getTime() && currentTimestamp <= new Date().getTime()) {
						// The stale value is replaced (a null value removes it) and its expiry
						// cleared.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(key, value);
						editor.putLong(expirationKey, 0);
						editor.apply();

						//return updated value
						return value;
					}
				}
				// No Cache timestamp found or cache not expired
				return cacheValue;
			}
		}
	}

	@Override
	public void setString(String key, String value, long expirationTimestampMs) {
		synchronized (lock) {
			if (!TextUtils.isEmpty(key)) {
				SharedPreferences.Editor editor = getPreferences().edit();
				String expirationKey = key + "PMAndroidExpiration";
				// A null value deletes both the value and its expiry.
				if (value != null) {
					editor.putString(key, value);
					// An expiry of zero or less writes nothing for the expiry, so any expiry
					// already stored for the key stays in force.
					if (expirationTimestampMs > 0) {
						editor.putLong(expirationKey, expirationTimestampMs);
					}
				} else {
					editor.remove(key);
					editor.remove(expirationKey);
				}
				editor.apply();
			}
		}
	}

	@Override
	public void setLong(String key, long value, long expirationTimestampMs) {
		synchronized (lock) {
			if (!TextUtils.isEmpty(key)) {
				SharedPreferences.Editor editor = getPreferences().edit();
				String expirationKey = key + "PMAndroidExpiration";
				editor.putLong(key, value);
				if (expirationTimestampMs > 0) {
					editor.putLong(expirationKey, expirationTimestampMs);
				}
				editor.apply();
			}
		}
	}

	@Override
	public long getLong(String key, long defaultValue) {
		synchronized (lock) {
			SharedPreferences prefs = getPreferences();
			String expirationKey = key + "PMAndroidExpiration";

			// Check the timestamp
			long cacheValue = prefs.getLong(key, defaultValue);
			long cacheTimestamp = prefs.getLong(expirationKey, 0);
			if (cacheTimestamp > 0) {
				long currentTimestamp = new Date().getTime();
				// An expired value is not deleted; the default is returned on each call until the
				// key is written again. With a stored expiry of 1000 and a clock reading of 1000,
				// the default comes back.
				if (cacheTimestamp <= currentTimestamp) {
					// cache item expired
					return defaultValue;
				} else {
					return cacheValue;
				}
			} else {
				// Cache timestamp not found
				return cacheValue;
			}
		}
	}

	@Override
	public String getAndroidId(){
		// Stays empty if the lookup throws; the error is passed to the ErrorReporter.
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(
					PeopleMediaApplication.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
		}
		return androidId;
	}

	/**
	 * Because getOrSetString is used, -1 is written only when no value is stored, and later reads
	 * return whatever setLaunchVersion saved. Integer.valueOf throws NumberFormatException if the
	 * stored string is not a number.
	 */
	@Override
	public int getLaunchVersion() {
		// First call stores "-1".
		return Integer.valueOf(getOrSetString("LaunchVersionKey", "-1"));
	}

	@Override
	public void setLaunchVersion(int version) {
		// An expiry of 0 means no expiry is written for the launch version.
		setString("LaunchVersionKey", String.valueOf(version), 0);
	}
}
