package com.pm.android.abtest;

/**
 * The answer to an AbTestRequest2: the member's arms of the app's A/B tests.
 */
public class AbTestResult {

    private final AbTestAssignment assignment;
    private final SwipeTestVariant swipeVariant;

    /**
     * Package-private: within this package, built by AbTestManager2.
     */
    AbTestResult(AbTestAssignment assignment, SwipeTestVariant swipeVariant) {
        this.assignment = assignment;
        this.swipeVariant = swipeVariant;
    }

    /** The profile-redesign and rate-card arms. */
    public AbTestAssignment getAssignment() {
        return assignment;
    }

    /** The swipe-UI arm. */
    public SwipeTestVariant getVariant() {
        // Never null for a result from AbTestManager2.
        return swipeVariant;
    }
}
