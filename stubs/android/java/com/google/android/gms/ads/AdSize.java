// Stand-in for Google Mobile Ads' AdSize (not served here; ads come through the device's Play
// services app): a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        // This stub rejects FULL_WIDTH and AUTO_HEIGHT, which the real AdSize accepts.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid ad size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
