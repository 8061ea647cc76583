package com.pm.android.ab.tests.profile;

/**
 * The arm of one A/B test the member is in: the test arm when enabled, the control otherwise.
 */
public class AbTestVariant {

    private final String testName;
    private final boolean enabled;

    public AbTestVariant(String testName, boolean enabled) {
        this.testName = testName;
        this.enabled = enabled;
    }

    public String getTestName() {
        return testName;
    }

    /** True when the member gets the tested experience, false for the control. */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // E.g. "RateCard: test" or "RateCard: control".
        return testName + (enabled ? ": test" : ": control");
    }
}
