package com.pm.android.ui.profile;

import android.support.design.widget.CollapsingToolbarLayout;

/**
 * Data-binding setters for CollapsingToolbarLayout.
 */
public final class CollapsingToolbarAdapter {

    /**
     * Static setters only.
     */
    private CollapsingToolbarAdapter() {
    }

    /** Sets the bottom margin of the expanded title, in pixels (as read from a dimension). */
    public static void setExpandedTitleMarginBottom(CollapsingToolbarLayout layout, float marginBottom) {
        // The layout takes whole pixels, so a dimension of 12.6 becomes 13.
        layout.setExpandedTitleMarginBottom(Math.round(marginBottom));
    }
}
