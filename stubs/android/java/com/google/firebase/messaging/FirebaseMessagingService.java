// Stand-in for Firebase's FirebaseMessagingService (not served here; the device's Play services
// app starts it): started with ACTION_MESSAGING_EVENT, whose extras are the push message, it
// runs onMessageReceived on a background thread, as the device does, and stops itself when
// that returns.
package com.google.firebase.messaging;

import android.content.Intent;
import android.util.Log;

import standin.android.BackgroundService;

public class FirebaseMessagingService extends BackgroundService {
    /** Stand-in only: the action with which the device delivers a push message. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String TAG = "FirebaseMessagingSvc";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Log.w(TAG, "Ignoring start without " + ACTION_MESSAGING_EVENT);
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        runInBackground("onMessageReceived", new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        }, true, startId);
        return START_NOT_STICKY;
    }
}
