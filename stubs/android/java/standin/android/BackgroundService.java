// Part of the stand-ins for Play services and Firebase (not served here): the way the device runs
// their services' callbacks, on one background thread per service, which the stand-in services
// share.
package standin.android;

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

/** A service whose work runs in the background, one run at a time. */
public abstract class BackgroundService extends Service {

    private ExecutorService executor;
    private final List<Future<?>> runs = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs the work in the background; with stopAfter, the service stops itself once it returns. */
    protected void runInBackground(final String name, final Runnable work, final boolean stopAfter, final int startId) {
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            runs.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        work.run();
                    } catch (RuntimeException e) {
                        Log.e(getClass().getSimpleName(), name + " failed", e);
                        throw e;
                    } finally {
                        if (stopAfter) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    stopSelfResult(startId);
                                }
                            });
                        }
                    }
                }
            }));
        }
    }

    /** Stand-in only: waits until every run started so far has returned. */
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
                // the run logged it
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
