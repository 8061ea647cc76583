package com.pm.android.utils;

import io.reactivex.Observable;

/**
 * The upgrade special's countdown: it starts the first time an upgrade offer is shown and runs for
 * a day; the upgrade banner and the package screen show the time left.
 */
public final class UpgradeUtils {

    static final String COUNTDOWN_KEY = "upgradeSpecialCountdown";
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    static final long COUNTDOWN_MILLIS = 24L * 60L * 60L * 1000L;

    private UpgradeUtils() {
    }

    /** Starts the countdown unless it was started before. */
    public static void initCountdown() {
        // Calling again while a countdown exists leaves its end unchanged, so showing an offer
        // again does not restart it.
        ExpiryTracker.getInstance().setExpiryIfAbsent(COUNTDOWN_KEY, COUNTDOWN_MILLIS);
    }

    /** Emits the milliseconds left every second; a single 0 once the countdown is over. */
    public static Observable<Long> getCountdown() {
        return ExpiryTracker.getInstance().countdownObservable(COUNTDOWN_KEY);
    }

    public static boolean isCountdownFinished() {
        return ExpiryTracker.getInstance().isExpired(COUNTDOWN_KEY);
    }
}
