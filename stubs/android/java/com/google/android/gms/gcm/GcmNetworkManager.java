// Stand-in for Google Play services' GcmNetworkManager (not served here; it lives in the device's
// Play services app, which would run the tasks later): keeps each scheduled task, one per
// service and tag, so that its service can be run as the device would run it. runIntentFor(task)
// gives the intent that starts the task's GcmTaskService to run it.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcmNetworkManager {
    private static final String TAG = "GcmNetworkManager";
    static final String EXTRA_TAG = "tag";
    private static GcmNetworkManager instance;

    private final Context context;
    private final List<Task> scheduled = new ArrayList<>();
    private final Map<String, Task> handedOut = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new GcmNetworkManager(appContext);
        }
        return instance;
    }

    /**
     * Keeps the task until it is run; a task with the same service and tag replaces the kept one.
     * The service must be declared in the app's manifest.
     */
    public synchronized void schedule(Task task) {
        if (task == null) {
            throw new IllegalArgumentException("Task must not be null.");
        }
        try {
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context.getPackageName(), task.getServiceName()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("The GcmTaskService " + task.getServiceName()
                    + " is not declared in this package's manifest.", e);
        }
        // A kept task with the same service and tag is always replaced here. The real manager
        // keeps the existing one unless the new task set updateCurrent.
        for (int i = 0; i < scheduled.size(); i++) {
            if (sameTask(scheduled.get(i), task)) {
                scheduled.remove(i);
                break;
            }
        }
        scheduled.add(task);
        Log.d(TAG, "scheduled " + task);
    }

    /** Stand-in only: the tasks kept and not yet handed out to run, oldest first. */
    public synchronized List<Task> getScheduledTasks() {
        return Collections.unmodifiableList(new ArrayList<>(scheduled));
    }

    /** Stand-in only: removes and returns the oldest kept task, or null when none is kept. */
    public synchronized Task popScheduledTask() {
        return scheduled.isEmpty() ? null : scheduled.remove(0);
    }

    /**
     * Stand-in only: the intent with which the device starts the task's service to run it
     * (action GcmTaskService.SERVICE_ACTION_EXECUTE_TASK, the task's tag as extra "tag").
     */
    public synchronized Intent runIntentFor(Task task) {
        handedOut.put(key(task.getServiceName(), task.getTag()), task);
        return new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context.getPackageName(), task.getServiceName())
                .putExtra(EXTRA_TAG, task.getTag());
    }

    /** A task whose run asked to be rescheduled is kept again. */
    synchronized void reschedule(String serviceName, String tag) {
        Task task = handedOut.get(key(serviceName, tag));
        if (task != null) {
            schedule(task);
        } else {
            Log.w(TAG, "No task " + tag + " of " + serviceName + " to reschedule.");
        }
    }

    private static boolean sameTask(Task a, Task b) {
        return a.getServiceName().equals(b.getServiceName()) && a.getTag().equals(b.getTag());
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "|" + tag;
    }
}
