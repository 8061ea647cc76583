/*
 * Runs a wall-clock countdown toward startTime plus duration, checking once a second on a Handler
 * and passing each tick and the final expiry to registered listeners on the activity's UI thread.
 * start() builds the Handler and a Runnable that reposts itself; each pass recomputes remaining
 * from the clock, posts TickRunnable, then either reposts itself or posts FinishRunnable. The
 * running flag is shared between that loop, stop() and notifyFinished(): stop() clears it and
 * cancels pending posts, and notifyFinished() notifies only while it is set, then clears it.
 * withDuration() must be called before start(), because a zero duration makes start() do nothing.
 */
package com.pm.android.utils;

import android.app.Activity;
import android.os.Handler;

import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CountdownTimer {

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long remaining;

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    private boolean running;
    private long duration = 0;
    private long endTime;
    private Handler handler;
    private Runnable tickRunnable;
    public List<Listener> listeners = new ArrayList<>();
    private Activity activity;
    private ErrorReporter errorReporter;

    public CountdownTimer(Activity activity, long startTime) {
        if (startTime > 0) {
            setStartTime(startTime);
        }

        setRemaining(0);
        this.activity = activity;

        this.errorReporter = Ioc.getInstance().get(ErrorReporter.class);
    }

    public CountdownTimer(Activity activity) {
        this(activity, 0);
    }

    public CountdownTimer withDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        if (activity == null) {
            stop();
        }

        // Zero means no start was given, so the countdown begins now; a preset start makes the end
        // relative to that moment instead.
        if (getStartTime() == 0) {
            setStartTime(new Date().getTime());
        }

        if (duration > 0) {
            // Example: startTime 10,000 and duration 5,000 give endTime 15,000, so a tick at
            // 12,300 sets remaining to 2,700.
            endTime = getStartTime() + duration;

            if (new Date().getTime() < endTime) {
                running = true;
                // The no-argument Handler binds to the Looper of the thread calling start(), so
                // start() must run on a thread that has one.
                handler = new Handler();
                tickRunnable = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (activity == null) {
                                handler.removeCallbacks(tickRunnable);
                                running = false;
                                return;
                            }

                            // Remaining is recomputed from the clock rather than decremented, so
                            // late posts don't accumulate error; it goes negative once endTime has
                            // passed.
                            setRemaining(endTime - new Date().getTime());
                            activity.runOnUiThread(new TickRunnable());

                            // An exception before the repost below ends the loop, since nothing
                            // posts the runnable again.
                            if (remaining <= 0 || running == false) {
                                activity.runOnUiThread(new FinishRunnable());
                            } else {
                                handler.postDelayed(tickRunnable, 1000);
                            }
                        } catch (Exception e) {
                            if (errorReporter != null) {
                                errorReporter.reportException(e, null);
                            }
                        }
                    }
                };

                if (handler != null) {
                    handler.postDelayed(tickRunnable, 0);
                }
            } else {
                // The endTime has passed. Notify as per normal.
                if (activity != null) {
                    // running must be set first because notifyFinished() only notifies while it is
                    // true; this lets an already expired timer still deliver one onFinish.
                    running = true;
                    activity.runOnUiThread(new FinishRunnable());
                }
            }
        }
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
        handler = null;
        tickRunnable = null;
    }

    public void notifyTick() {
        for (Listener listener : listeners) {
            listener.onTick();
        }
    }

    public void notifyFinished() {
        // Guarding on running makes onFinish fire at most once per start and silences a
        // FinishRunnable that was queued before stop().
        if (running) {
            running = false;

            for (Listener listener : listeners) {
                listener.onFinish();
            }
        }
    }

    public class TickRunnable implements Runnable {
        @Override
        public void run() {
            notifyTick();
        }
    }

    public class FinishRunnable implements Runnable {
        @Override
        public void run() {
            notifyFinished();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {
        void onTick();

        void onFinish();
    }
}
