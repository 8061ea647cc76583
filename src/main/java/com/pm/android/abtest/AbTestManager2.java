package com.pm.android.abtest;

import com.pm.android.ab.tests.profile.AbTestVariant;
import com.pm.android.core.config.AppConfig;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.config.FeatureFlags;

/**
 * Typed access to the member's A/B test arms. A test is enabled only when the app's features are
 * on and the server assigned the member to it (AbTestManager holds the assigned tests by name);
 * otherwise the member sees the control.
 */
public class AbTestManager2 {

    private static final AbTestManager2 INSTANCE = new AbTestManager2();

    private AbTestManager2() {
    }

    public static AbTestManager2 getInstance() {
        return INSTANCE;
    }

    /** The member's arms of the tests the request names, read from the tests held now. */
    public AbTestResult getTest(AbTestRequest2 request) {
        // The flag is read once, so all three arms see the same setting.
        boolean featuresOn = featuresEnabled();
        // Nothing is cached: each call reads the tests held at that moment and builds new results.
        AbTestAssignment assignment = new AbTestAssignment(
                variantOf(request, AbTestRequest2.PROFILE_REDESIGN, featuresOn),
                variantOf(request, AbTestRequest2.RATE_CARD, featuresOn));
        return new AbTestResult(assignment,
                new SwipeTestVariant(variantOf(request, AbTestRequest2.SWIPE_UI, featuresOn)));
    }

    /** A test the request does not name, or that is not assigned, gives the control. */
    private AbTestVariant variantOf(AbTestRequest2 request, String testName, boolean featuresOn) {
        // Both must hold: the request names the test, and AbTestManager holds an assignment for
        // it.
        boolean assigned = request.getTestNames().contains(testName)
                && AbTestManager.getInstance().getTest(testName) != null;
        // With features off, every arm is the control even when assigned.
        return new AbTestVariant(testName, featuresOn && assigned);
    }

    /** Before the app's configuration is set up, no feature is on. */
    private boolean featuresEnabled() {
        AppConfig configuration = AppSession.getInstance().getConfiguration();
        // A missing configuration or feature set counts as off.
        FeatureFlags features = configuration != null ? configuration.getFeatures() : null;
        return features != null && features.isEnabled();
    }
}
