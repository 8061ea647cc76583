// Stand-in for Firebase's FirebaseInstanceIdService (not served here; the device's Play services
// app starts it): started with ACTION_INSTANCE_ID_EVENT, it runs onTokenRefresh on a background
// thread, as the device does, and stops itself when that returns.
package com.google.firebase.iid;

import android.content.Intent;
import android.util.Log;

import standin.android.BackgroundService;

public class FirebaseInstanceIdService extends BackgroundService {
    /** Stand-in only: the action with which the device starts this service. */
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String TAG = "FirebaseInstanceIdSvc";

    public void onTokenRefresh() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.rememberContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            Log.w(TAG, "Ignoring start without " + ACTION_INSTANCE_ID_EVENT);
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        runInBackground("onTokenRefresh", new Runnable() {
            @Override
            public void run() {
                onTokenRefresh();
            }
        }, true, startId);
        return START_NOT_STICKY;
    }
}
