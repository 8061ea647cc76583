// Stand-in for Google Play services' GcmTaskService (not served here; it lives in the device's
// Play services app): a service that, when started with SERVICE_ACTION_EXECUTE_TASK (see
// GcmNetworkManager.runIntentFor), runs onRunTask for the intent's task on a background thread,
// as the device does; RESULT_RESCHEDULE keeps the task scheduled again.
package com.google.android.gms.gcm;

import android.content.Intent;
import android.util.Log;

import standin.android.BackgroundService;

public abstract class GcmTaskService extends BackgroundService {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static final String TAG = "GcmTaskService";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            Log.w(TAG, "Ignoring start without " + SERVICE_ACTION_EXECUTE_TASK);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        final TaskParams params = new TaskParams(tag);
        runInBackground("Task " + tag, new Runnable() {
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
        }, false, startId);
        return START_NOT_STICKY;
    }
}
