package com.pm.android.ab.tests.swipe;

import com.pm.android.ab.tests.profile.AbTestVariant;

/**
 * Gives the swipe UI of the member's arm of the swipe-UI test: the stacked Swiper cards for the
 * test arm, the original swipe card view for the control. The strategy is made once, so the view
 * it inflates is the one it later binds.
 */
public class SwipeUiController {

    private final AbTestVariant variant;
    private SwipeUiStrategy strategy;

    public SwipeUiController(AbTestVariant variant) {
        this.variant = variant;
    }

    /**
     * Synchronized so concurrent first calls still make one strategy.
     */
    public synchronized SwipeUiStrategy getStrategy() {
        if (strategy == null) {
            // A null variant gives the control, as a disabled one does.
            strategy = variant != null && variant.isEnabled() ? new SwiperUiStrategy() : new SwipeCardUiStrategy();
        }
        return strategy;
    }
}
