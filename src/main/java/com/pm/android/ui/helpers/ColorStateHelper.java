package com.pm.android.ui.helpers;

import android.content.res.ColorStateList;

/**
 * Builds text color state lists.
 */
public final class ColorStateHelper {

    private ColorStateHelper() {
    }

    /** A color list that shows the pressed color while pressed and the normal color otherwise. */
    public static ColorStateList createPressedTextColors(int pressedColor, int normalColor) {
        // The first matching state wins, so the empty set, which matches everything, goes last.
        return new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_pressed}, new int[] {}},
                new int[] {pressedColor, normalColor});
    }
}
