package com.pm.android.abtest;

import com.pm.android.ab.tests.profile.AbTestVariant;
import com.pm.android.ab.tests.swipe.SwipeUiController;

/**
 * The member's arm of the swipe-UI test.
 */
public class SwipeTestVariant {

    private final AbTestVariant variant;

    SwipeTestVariant(AbTestVariant variant) {
        this.variant = variant;
    }

    public boolean isEnabled() {
        // The shown caller always passes a non-null variant.
        return variant.isEnabled();
    }

    /** The swipe UI to show, chosen by the member's arm. */
    public SwipeUiController getSwipeUiController() {
        // A new controller, and so a new strategy, on each call. Inflate and bind through the same
        // controller.
        return new SwipeUiController(variant);
    }
}
