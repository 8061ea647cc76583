/*
 * Tags crash reports with a fixed release mode and with the build number from the registered
 * AppInfo. If reading the build number throws, the exception goes to the ErrorReporter instead of
 * stopping initialisation.
 */
package com.pm.android.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

public class CrashReporter {
	public static void initCrashReporting(Context context){
		setReleaseMode();
		setVersionKey(context);
	}

	private static void setVersionKey(Context c) {
		try {
			Crashlytics.setString("Version", Ioc.getInstance().get(AppInfo.class).getBuildNumber());
		} catch (Exception e) {
			Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
		}
	}

	private static void setReleaseMode() {
		Crashlytics.setString("ReleaseMode", "Release");
	}
}
