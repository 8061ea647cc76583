/*
 * Builds a today's matches notification whose text depends on how long ago the app was last
 * resumed. The latest ACTIVITY_RESUMED timestamp from the EventStore is turned into whole days.
 * Exactly two days and exactly ten days get the two retention texts, and every other count gets
 * the default text. The chosen text is dispatched and true is emitted.
 */
package com.pm.android.notifications.local;

import android.content.Context;
import android.text.TextUtils;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.events.EventStore;
import com.pm.android.notifications.DeviceNotificationBroker;
import com.pm.android.notifications.SiteNotification;

import io.reactivex.Observable;

import java.util.Date;

/**
 * Generates a "todays matches" or retention notification based on when the user was last active
 */
public class TodaysMatchesLocalNotification implements LocalNotification {
    /**
     * Both thresholds are matched by exact equality, so 3 to 9 days fall back to the default
     * message.
     */
    public static final int LAST_ACTIVITY_THRESHOLD_ONE = 2;
    public static final int LAST_ACTIVITY_THRESHOLD_TWO = 10;

    private Context mContext;

    public TodaysMatchesLocalNotification( Context context) {
        mContext = context;
    }

    @Override
    public Observable<Boolean> createNotification() {
        return EventStore.getInstance().latestTimestamp(EventType.ACTIVITY_RESUMED)
            .flatMap(timestamp -> generateNotification(timestamp));
    }

    private Observable<Boolean> generateNotification(long timestamp) {
        long now = new Date().getTime();
        // The division truncates to whole days of 86,400,000 ms. For example, 2.9 days becomes 2
        // and picks the first retention text.
        int daysSinceActive =  (int)((now - timestamp) / (1000 * 60 * 60 * 24));

        String message = mContext.getString(R.string.todays_matches_notification_content);

        if (daysSinceActive == LAST_ACTIVITY_THRESHOLD_ONE) {
            message = mContext.getString(R.string.local_notification_retention_one);
        } else if (daysSinceActive == LAST_ACTIVITY_THRESHOLD_TWO) {
            message = mContext.getString(R.string.local_notification_retention_two);
        }

        // If the chosen string resource is empty, nothing is dispatched, but true is still
        // emitted.
        if (!TextUtils.isEmpty(message)) {
            SiteNotification note = new SiteNotification();
            note.setText(message);
            note.setType(SiteNotification.NotificationType.TodaysMatches);

            DeviceNotificationBroker.dispatch(mContext, note);
        }

        return Observable.just(true);
    }
}
