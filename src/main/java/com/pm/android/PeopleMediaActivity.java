/*
 * Base activity for the app's screens. It creates its DialogHelper and IntentHandler lazily,
 * collects subscriptions to dispose in onDestroy, and holds one CountdownTimer. Work queued
 * through setPendingRunnable runs on the next onPostResume. The attached flag is set in
 * onPostResume and cleared in onPause.
 */
package com.pm.android;

import android.os.Bundle;

import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.CountdownTimer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: messages through its DialogHelper, navigation through its
 * IntentHandler, subscriptions that end with the screen, and work that waits until the screen is
 * in front.
 */
public class PeopleMediaActivity extends BaseActivity implements DisposableHost {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Guarded by its own lock, because setPendingRunnable may be called from other threads.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    private DialogHelper dialogHelper;
    private IntentHandler intentHandler;
    private CountdownTimer countdownTimer;
    private boolean attached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        attached = true;
        List<Runnable> pending;
        synchronized (pendingRunnables) {
            // Copies and clears the queue under the lock, then runs the copy outside it, so work
            // queued by a running runnable waits for the next resume instead of changing the list
            // during iteration.
            pending = new ArrayList<>(pendingRunnables);
            pendingRunnables.clear();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
        // Notifications show only after the pending work has run.
        showNotifications();
    }

    @Override
    protected void onPause() {
        attached = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription added through addDisposable; the timer is stopped before the
        // base class tears down.
        disposables.clear();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        super.onDestroy();
    }

    /** Shows the in-app notification that is waiting, if any. */
    protected void showNotifications() {
        showNotificationSnackbar();
    }

    public DialogHelper getDialogHelper() {
        // Created on first use and kept for the life of the activity; getIntentHandler works the
        // same way.
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        return dialogHelper;
    }

    public IntentHandler getIntentHandler() {
        if (intentHandler == null) {
            intentHandler = new IntentHandler(this);
        }
        return intentHandler;
    }

    public ErrorReporter getLogService() {
        return Ioc.getInstance().get(ErrorReporter.class);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** True while the screen is in front. */
    public boolean isAttached() {
        return attached;
    }

    /** Runs the work when the screen is next in front. */
    public void setPendingRunnable(Runnable runnable) {
        synchronized (pendingRunnables) {
            pendingRunnables.add(runnable);
        }
    }

    public CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    public void setCountdownTimer(CountdownTimer countdownTimer) {
        // Replacing the timer stops the old one; passing the same timer keeps it running, and
        // passing null stops it and clears the field.
        if (this.countdownTimer != null && this.countdownTimer != countdownTimer) {
            this.countdownTimer.stop();
        }
        this.countdownTimer = countdownTimer;
    }
}
