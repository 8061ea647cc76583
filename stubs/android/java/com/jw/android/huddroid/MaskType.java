// Stand-in for the HUD library com.jw.android.huddroid (not served here): the colour laid over
// the activity behind a HUD message; either way the mask takes the touches meant for the screen.
package com.jw.android.huddroid;

import android.graphics.Color;

public enum MaskType {
    /** Dims the screen. */
    Black(Color.argb(0x99, 0, 0, 0)),
    /** Leaves the screen as it is. */
    Clear(Color.TRANSPARENT);

    final int color;

    MaskType(int color) {
        this.color = color;
    }
}
