package com.pm.android.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The text of the upgrade special's countdown, e.g. "UPGRADE SPECIAL ENDS IN 23:59:58".
 */
public final class BannerTextUtils {

    private BannerTextUtils() {
    }

    /** The banner text for the milliseconds left, or null once none are left. */
    public static String getBannerText(Long remainingMillis) {
        if (remainingMillis == null || remainingMillis <= 0) {
            return null;
        }
        // Hours are not wrapped at 24, so 90061000 ms gives "25:01:01". Minutes and seconds are
        // the remainders within the hour and the minute.
        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) % 60;
        return String.format(Locale.US, "UPGRADE SPECIAL ENDS IN %02d:%02d:%02d", hours, minutes, seconds);
    }
}
