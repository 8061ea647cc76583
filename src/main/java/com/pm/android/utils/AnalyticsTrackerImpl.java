/*
 * Builds one info line per event on the device log, tagged "Analytics". The line holds the package
 * name, category and action, plus the member's encoded id when a profile is given.
 */
package com.pm.android.utils;

import android.content.Context;
import android.util.Log;

import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.model.profile.MemberProfile;

/**
 * Writes each analytics event to the device log, with the member it concerns.
 */
public class AnalyticsTrackerImpl implements AnalyticsTracker {

    /**
     * Log tag shared by every event line.
     */
    private static final String TAG = "Analytics";
    private final Context context;

    public AnalyticsTrackerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void trackEvent(String category, Object action, MemberProfile profile) {
        // For a null profile, category "Profile" and action "View", the line is "<package>
        // Profile/View"; the action is an Object, so its toString() text is what appears.
        Log.i(TAG, context.getPackageName() + " " + category + "/" + action
                + (profile != null ? " member=" + profile.getEncodedMemberId() : ""));
    }
}
