// Stand-in for Google Play services' GcmTaskService (not served here; it lives in the device's
// Play services app): a service that, when started with SERVICE_ACTION_EXECUTE_TASK (see
// GcmNetworkManager.runIntentFor), runs onRunTask for the intent's task on a background thread,
// as the device does; RESULT_RESCHEDULE keeps the task scheduled again.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static final String TAG = "GcmTaskService";

    private ExecutorService executor;
    private final List<Future<?>> runs = new ArrayList<>();

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            Log.w(TAG, "Ignoring start without " + SERVICE_ACTION_EXECUTE_TASK);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        final TaskParams params = new TaskParams(tag);
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            runs.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    int result;
                    try {
                        result = onRunTask(params);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Task " + tag + " failed", e);
                        result = RESULT_FAILURE;
                    }
                    Log.d(TAG, "Task " + tag + " finished with result " + result);
                    if (result == RESULT_RESCHEDULE) {
                        GcmNetworkManager.getInstance(GcmTaskService.this)
                                .reschedule(GcmTaskService.this.getClass().getName(), tag);
                    }
                }
            }));
        }
        return START_NOT_STICKY;
    }

    /** Stand-in only: waits until every onRunTask started so far has returned. */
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
                // reported by the run itself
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
