/*
 * Keeps absolute expiry timestamps in epoch milliseconds, one per key, in the injected
 * ExpiryStore, and derives expiry checks and one-second countdowns from them. The store is looked
 * up on every call, and -1 marks a key as unset.
 */
package com.pm.android.utils;

import com.pm.android.di.Ioc;

import io.reactivex.Observable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ExpiryTracker {
    private ExpiryTracker() { }

    public static ExpiryTracker getInstance() {
        return ExpiryTracker.InstanceHolder.instance;
    }

    /**
     * epoch is an offset from now, not a timestamp: 60,000 stores an expiry one minute ahead, and
     * only when none is stored, so repeat calls keep the first deadline.
     */
    public void setExpiryIfAbsent(String key, long epoch) {
        long expiry = new Date().getTime() + epoch;
        ExpiryStore expiryStore = Ioc.getInstance().get(ExpiryStore.class);

        if (expiryStore.get(key, -1) == -1) {
            expiryStore.set(key, expiry, 0);
        }
    }

    public Observable<Long> countdownObservable(String key) {
        ExpiryStore expiryStore = Ioc.getInstance().get(ExpiryStore.class);
        long expiry = expiryStore.get(key, 0);

        Observable<Long> countdown;

        if (expiry == 0 || expiry <= new Date().getTime()) {
            // Return a zeroed Observable when no expiry is set or it has already passed
            countdown = Observable.just(0L);
        } else {
            // interval first emits after one second and never completes; each item is the
            // milliseconds left, clamped to 0 after expiry.
            countdown = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .map(t -> remainingMillis(expiry));
        }

        return countdown;
    }

    private long remainingMillis(long expiry) {
        long now = new Date().getTime();
        return now > expiry ? 0 : expiry - now;
    }

    public long getExpiry(String key, long defaultValue) {
        ExpiryStore expiryStore = Ioc.getInstance().get(ExpiryStore.class);
        return expiryStore.get(key, defaultValue);
    }

    public boolean isExpired(String key) {
        // A missing key reads as -1, so it counts as expired.
        return new Date().getTime() > getExpiry(key, -1);
    }

    public void clearExpiry(String key) {
        ExpiryStore expiryStore = Ioc.getInstance().get(ExpiryStore.class);
        expiryStore.set(key, -1, 0);
    }

    private static class InstanceHolder {
        private static ExpiryTracker instance = new ExpiryTracker();
    }
}
