package com.pm.android.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions. A null context falls back to the system resources, which
 * carry the same display metrics.
 */
public final class DimensionHelper {

    private DimensionHelper() {
    }

    /** The screen width in pixels. */
    public static float getScreenWidth(Context context) {
        // The width in the current orientation.
        return metrics(context).widthPixels;
    }

    /** Converts density-independent pixels to whole pixels, e.g. 10dp at density 2 is 20px. */
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 and becomes 5px.
        return Math.round(dp * metrics(context).density);
    }

    /** The height of the system status bar in pixels, or 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /** The height of the system navigation bar in pixels, or 0 when the system does not say. */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = resources(context);
        // These dimensions are not in android.R.dimen, so they are looked up by name;
        // getIdentifier gives 0 when not found.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        return resources(context).getDisplayMetrics();
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }
}
