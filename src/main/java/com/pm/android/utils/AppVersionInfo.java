/*
 * Supplies the app's build number, version name and version code, read from the installed package
 * through the PackageManager. The build number and version name are cached in fields after the
 * first successful read; the version code is read again on every call.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.di.Ioc;

public class AppVersionInfo extends AppInfo {
	private static final String TAG = AppVersionInfo.class.getSimpleName();

	private String buildNumber = null;
	private String versionName = null;

	@Override
	public String getBuildNumber() {
		// A null field means not yet read; if an exception is thrown, it stays null and the next
		// call tries again.
		if (buildNumber == null) {
			try {
				final DevOverride devOverride = Ioc.getInstance().get(AppCache.class).getDevOverride();
				// When a dev override has a non-empty upload URL, that string is cached and
				// returned as the build number in place of the manifest value.
				if(devOverride != null && !TextUtils.isEmpty(devOverride.getUploadUrl())) {
					buildNumber = devOverride.getUploadUrl();
					return buildNumber;
				}

				Context context = PeopleMediaApplication.getInstance().getApplicationContext();
				PackageManager packageManager = context.getPackageManager();
				final ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				final Bundle aBundle = ai.metaData;
				// Read from the manifest meta-data entry com.peoplemedia.buildnumber; when the
				// entry is absent, the cached value becomes unknown.
				final String aBuildNumber = aBundle.getString("com.peoplemedia.buildnumber");
				buildNumber = aBuildNumber != null ? aBuildNumber : "unknown";
			} catch(Exception ignore) {}
		}
		return buildNumber;
	}

	@Override
	public String getVersionName() {
		if(versionName == null) {
			try {
				String aVersionName = PeopleMediaApplication.getInstance().getPackageManager().getPackageInfo(PeopleMediaApplication.getInstance().getPackageName(), 0).versionName;
				versionName = aVersionName != null ? aVersionName : "unknown";
			} catch (Exception e) {
				// On failure versionName stays null, so null is returned and the lookup is
				// repeated on the next call.
				Log.e(TAG, "Could not retrieve Version Name", e);
			}
		}
		return versionName;
	}


	@Override
	public int getVersionCode() {
		try {
			return PeopleMediaApplication.getInstance().getPackageManager().getPackageInfo(PeopleMediaApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG,"Could not retrieve Version Code",e);
		}
		// Zero is returned when the package cannot be found.
		return 0;
	}
}
