/*
 * Decides whether an intent may reach its target activity, based on the RequiresUserLevel
 * annotation on that activity's class. The login check runs first, then the subscription check,
 * and the result is the original intent, a redirect to LoginActivity or a redirect to
 * UpgradeActivity. Both redirects record the original target's class name in the OriginalActivity
 * extra.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;

public class IntentRouter {

	private static final String TAG = IntentRouter.class.getSimpleName();

	public static Intent route(Context component, Intent intent) {
		return routeIntent(component, intent);
	}

	private static Intent routeIntent(Context component, Intent intent) {
		if (!passesAuthCheck(component, intent)) {
			return buildLoginRedirect(component, intent);
		} else if (!passesSubscriptionCheck(component, intent)) {
			return buildUpgradeRedirect(component, intent);
		}

		return intent;
	}

	/**
	 * Reads the annotation by reflection from the class name; a class without the annotation, or
	 * one that cannot be loaded, yields defaultLevel.
	 */
	private static RequiresUserLevel.Level lookupUserLevel(String className, RequiresUserLevel.Level defaultLevel) {
		try {
			Class<?> cls = Class.forName(className);
			RequiresUserLevel userLevel = cls.getAnnotation(RequiresUserLevel.class);
			Log.v(TAG, "userLevel:" + userLevel);
			if (userLevel != null) {
				return userLevel.level();
			}
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "Could not retrieve RequiresUserLevel annotation for class: " + className);
		}
		return defaultLevel;
	}

	private static boolean passesAuthCheck(Context component, Intent intent) {
		if (intent.getComponent() != null) {
			// Unannotated targets count as Authenticated here, so while logged out an intent to
			// any unannotated activity is sent to login. Intents with no component pass.
			RequiresUserLevel.Level userLevel = lookupUserLevel(intent.getComponent().getClassName(), RequiresUserLevel.Level.Authenticated);
			if (userLevel == RequiresUserLevel.Level.Authenticated || userLevel == RequiresUserLevel.Level.Subscribed) {
				if (NetworkState.getInstance().isLoggedOut()) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean passesSubscriptionCheck(Context component, Intent intent) {
		if (intent.getComponent() != null) {
				// Here the default is Open, so only activities annotated Subscribed are checked.
				RequiresUserLevel.Level userLevel = lookupUserLevel(intent.getComponent().getClassName(), RequiresUserLevel.Level.Open);
				if (userLevel == RequiresUserLevel.Level.Subscribed) {
					// Access is allowed before the app is initialized or when no member status is
					// saved; only a known non-paying status leads to the upgrade redirect.
					if (PeopleMediaApplication.getInstance().isInitialized()) {

						MemberStatus status = LastKnownProfile.getInstance().getMemberStatus();
						if (status != null && !MemberStatusExtensions.IsPaidMember(status)) {
							return false;
						}
					}
				}
		}
		return true;
	}

	private static Intent buildLoginRedirect(Context component, Intent intent) {
		Log.v(TAG,"buildRerouteForUnauthorizedIntents");
		Intent redirect = new Intent(component, LoginActivity.class);
		// getComponent is non-null here because passesAuthCheck only fails for intents that have a
		// component.
		redirect.putExtra("OriginalActivity", intent.getComponent().getClassName());

		// NEW_TASK lets the redirect start from a non-activity context, and CLEAR_TOP removes
		// activities above an existing login screen.
		redirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return redirect;
	}

	private static Intent buildUpgradeRedirect(Context component, Intent intent) {

		Intent redirect = new Intent(component, UpgradeActivity.class);

		// NEW_TASK is carried over only if the original intent had it, and a non-empty UPN extra
		// is copied so the upgrade screen receives it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("UPN"))) {
			redirect.putExtra("UPN", intent.getStringExtra("UPN"));
		}

		redirect.putExtra("OriginalActivity", intent.getComponent().getClassName());

		return redirect;
	}

}
