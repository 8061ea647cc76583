// Stand-in for the HUD library com.jw.android.huddroid (not served here): how long a HUD stays
// up before it dismisses itself.
package com.jw.android.huddroid;

public final class Duration {
    private final long millis;

    private Duration(long millis) {
        this.millis = millis;
    }

    public static Duration millis(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must not be negative: " + millis);
        }
        return new Duration(millis);
    }

    public long toMillis() {
        return millis;
    }
}
