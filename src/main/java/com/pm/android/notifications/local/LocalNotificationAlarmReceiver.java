package com.pm.android.notifications.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.notifications.LocalNotificationJobService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Receives broadcasts from android to trigger local notifications.
 *
 * This sets up an alarm to go off approximately every 2 hours at a random minute between :05 and :37.
 *
 * Notifications are only fired while the current hour is within the window from 8 to 21.
 */
public class LocalNotificationAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = LocalNotificationAlarmReceiver.class.getSimpleName();

    private static final int POLLING_INTERVAL = 2; // hours between alerts
    private static final int APPROPRIATE_WINDOW_START = 8;
    private static final int APPROPRIATE_WINDOW_END = 21;

    // Keep track of when alarms go off
    private static final long NEVER = -1;
    /**
     * The PREFS_FILE string matches IntentTag. getPrefs reads the file named by IntentTag.
     */
    private static final String PREFS_FILE = "com.peoplemedia.TodaysMatchesAlarmReceiver";
    private static final String KEY_LAST_ALARM = "LastAlarm";

    public static final String IntentTag = "com.peoplemedia.TodaysMatchesAlarmReceiver";
    /**
     * Every alarm shares this request code and its intent category, so a new schedule replaces
     * the pending alarm and a lookup finds it.
     */
    public static int IntentId = 5000;
    private static int count = 0;



    /**
     * An alarm is scheduled when none has ever fired, or when no pending intent for this receiver
     * exists, for example after a reboot.
     */
    public static void initialize(Context context) {
        // Make sure the alarm has been set
        Boolean isCreated = isAlarmCreated(context);
        Log.v(TAG, TAG + " isCreated? " + isCreated);
        long lastAlarm = getLastAlarm(context);
        if (lastAlarm == NEVER || !isCreated) {
            schedule(context);
        }

    }


    public static void schedule(Context context) {
        // Calculate the time to raise the alarm
        Calendar nextAlarm = Calendar.getInstance();
        nextAlarm.setTimeInMillis(System.currentTimeMillis());
        // The minute is fixed first and the hour adjusted after. For example, at 14:50 with a
        // minute of 12, the alarm is set for 16:12.
        nextAlarm.set(Calendar.MINUTE, randomMinute(5, 37));
        nextAlarm.set(Calendar.SECOND, 0);

        int currentHour = getCurrentHourOfDay();
        // Before 8 the alarm moves to 8:xx today. After 21 it moves to 8:xx tomorrow. Otherwise it
        // fires two hours later. At 21:30 the next alarm lands at 23:xx, which is out of window
        // and only reschedules.
        if (currentHour < APPROPRIATE_WINDOW_START) {
            nextAlarm.set(Calendar.HOUR_OF_DAY, APPROPRIATE_WINDOW_START);
        } else if (currentHour > APPROPRIATE_WINDOW_END) {
            nextAlarm.add(Calendar.DATE, 1);
            nextAlarm.set(Calendar.HOUR_OF_DAY, APPROPRIATE_WINDOW_START);
        } else {
            nextAlarm.add(Calendar.HOUR_OF_DAY, POLLING_INTERVAL);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        long millis = nextAlarm.getTimeInMillis();
        Log.v(TAG, "Scheduling " + count + " at " + sdf.format(new Date(millis)));

        // Create or recreate the pending intent
        PendingIntent pendingIntent = createPendingIntent(context, count);
        ++count;

        // Create the alarm
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact fires once, so onReceive must call schedule again to keep the chain going.
        alarms.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "";
        // getCategories returns null when an intent has no categories, which would throw here.
        // Alarm intents built with count >= 0 always carry one category.
        for (String category : intent.getCategories()) {
            tag = tag + " " + category;
        }

        Log.v(TAG, "Intent Received " + tag);

        // The last alarm time is saved before rescheduling, so initialize will not treat the alarm
        // as never having run.
        saveLastAlarm(context);

        // Schedule for the next time
        schedule(context);

        // Ensure that we're in the appropriate window for the alarm
        int currentHour = getCurrentHourOfDay();
        // The window is inclusive of both ends, so hours 8 through 21 produce a notification.
        if (currentHour >= APPROPRIATE_WINDOW_START && currentHour <= APPROPRIATE_WINDOW_END) {

            // Fire off a one-time local notification job
            OneoffTask task = new OneoffTask.Builder()
                    .setService(LocalNotificationJobService.class)
                    .setTag(context.getString(R.string.general_notification_channel_id))
                    .setExecutionWindow(0L, 3600L)
                    .setRequiredNetwork(0)
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
        }
    }


    //region Alarms
    private static PendingIntent createPendingIntent(Context context, int requestCode) {
        Intent intent = createAlarmIntent(context, requestCode);
        // FLAG_CANCEL_CURRENT replaces any existing intent under IntentId, so only one alarm is
        // pending at a time.
        return PendingIntent.getBroadcast(context, IntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    private static Intent createAlarmIntent(Context context, int count) {
        Intent intent = new Intent(context, LocalNotificationAlarmReceiver.class);
        // count -1 adds no category; every other count adds the same one, which lookups match.
        if (count > -1 ) {
            intent.addCategory(IntentTag);
        }
        return intent;
    }


    private static Boolean isAlarmCreated(Context context) {
        Intent intent = createAlarmIntent(context, 0);
        // FLAG_NO_CREATE returns null instead of creating an intent, so a null result means no
        // alarm exists.
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, IntentId, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    private static long getLastAlarm(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(KEY_LAST_ALARM, NEVER);
    }

    private static void saveLastAlarm(Context context) {
        getPrefs(context).edit().putLong(KEY_LAST_ALARM, System.currentTimeMillis()).apply();
    }



    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(IntentTag, Context.MODE_PRIVATE);
    }
    //endregion

    //region Time
    private static int getCurrentHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int randomMinute(int min, int max) {
        // This is inclusive of both bounds. For example, (5, 37) yields one of 33 values from 5 to
        // 37.
        return new Random().nextInt((max - min) + 1) + min;
    }
    //endregion
}
