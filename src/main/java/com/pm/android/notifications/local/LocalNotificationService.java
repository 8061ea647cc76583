package com.pm.android.notifications.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * Service that shows either a today's matches or a promotion local notification.
 */
public class LocalNotificationService extends Service {
    private static final String KEY_TODAYS_MATCHES_TS = "todaysMatchesTimestamp";

    /**
     * The timestamp entry expires after 20 hours (20 × 3,600,000 ms).
     */
    private static final long EXPIRATION = 72000000L; //this is 20 hours in milliseconds

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Determine if we should show a todays matches or a promo notification
        LocalNotification notification;

        if(isTimeForTodaysMatches()) {
            // The timestamp is recorded before showing the notification, so a second run within 20
            // hours falls back to a promotion.
            Ioc.getInstance().get(KeyValueStore.class).setLong(KEY_TODAYS_MATCHES_TS,
                    System.currentTimeMillis(), System.currentTimeMillis() + EXPIRATION);
            notification = new TodaysMatchesLocalNotification(this);
        } else {
            notification = new PromotionLocalNotification(this);
        }

        // The result, or an error, is received only to trigger finish. The work runs on an Rx
        // scheduler rather than the main thread.
        notification.createNotification()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> finish(intent), error -> finish(intent));

        // START_NOT_STICKY means the system does not restart the service after it is killed.
        return Service.START_NOT_STICKY;
    }

    private void finish(Intent intent) {
        // This releases the wake lock held by WakefulBroadcastReceiver. It must run exactly once
        // per started intent.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        stopSelf();
    }
    /**
     * Determines if a today's matches notification is due: none has been recorded
     * within the expiration period and it is before 10 o'clock.
     * @return true if the today's matches notification should be shown
     */
    public boolean isTimeForTodaysMatches() {
        KeyValueStore keyValueStore = Ioc.getInstance().get(KeyValueStore.class);
        long time = keyValueStore.getLong(KEY_TODAYS_MATCHES_TS, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // A 0 default stands for no recorded timestamp, including after the entry has expired.
        return time == 0 && hour < 10;
    }
}
