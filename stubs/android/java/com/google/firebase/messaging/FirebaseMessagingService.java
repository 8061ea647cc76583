// Stand-in for Firebase's FirebaseMessagingService (not served here; the device's Play services
// app starts it): started with ACTION_MESSAGING_EVENT, whose extras are the push message, it
// runs onMessageReceived on a background thread, as the device does, and stops itself when
// that returns.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FirebaseMessagingService extends Service {
    /** Stand-in only: the action with which the device delivers a push message. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String TAG = "FirebaseMessagingSvc";

    private ExecutorService executor;
    private final List<Future<?>> runs = new ArrayList<>();

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Log.w(TAG, "Ignoring start without " + ACTION_MESSAGING_EVENT);
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            runs.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        onMessageReceived(message);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "onMessageReceived failed", e);
                        throw e;
                    } finally {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                stopSelfResult(startId);
                            }
                        });
                    }
                }
            }));
        }
        return START_NOT_STICKY;
    }

    /** Stand-in only: waits until every onMessageReceived started so far has returned. */
    public boolean awaitTasks(long timeout, TimeUnit unit) throws InterruptedException {
        List<Future<?>> pending;
        synchronized (this) {
            pending = new ArrayList<>(runs);
        }
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        for (Future<?> run : pending) {
            try {
                run.get(Math.max(0L, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
            } catch (ExecutionException e) {
                Log.e(TAG, "onMessageReceived failed", e.getCause());
            } catch (TimeoutException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
            }
        }
        super.onDestroy();
    }
}
