package com.pm.android.abtest;

import com.pm.android.ab.tests.pricing.WeeklyPriceFormatter;
import com.pm.android.ab.tests.profile.AbTestVariant;
import com.pm.android.ab.tests.ratecard.RateCardExperiment;

/**
 * The member's assignment in the profile-redesign and rate-card tests.
 */
public class AbTestAssignment {

    private final AbTestVariant profileRedesignVariant;
    private final AbTestVariant rateCardVariant;

    /**
     * Package-private: within this package, built by AbTestManager2, which never passes a null
     * arm.
     */
    AbTestAssignment(AbTestVariant profileRedesignVariant, AbTestVariant rateCardVariant) {
        this.profileRedesignVariant = profileRedesignVariant;
        this.rateCardVariant = rateCardVariant;
    }

    /** The profile-redesign arm; never null, disabled for the control. */
    public AbTestVariant getVariant() {
        return profileRedesignVariant;
    }

    /**
     * The rate card to show: weekly prices for the test arm of the rate-card test, monthly prices
     * (the control) otherwise.
     */
    public RateCardExperiment getExperiment() {
        // A new experiment on each call. Only the formatter differs between arms.
        return rateCardVariant.isEnabled()
                ? new RateCardExperiment(new WeeklyPriceFormatter())
                : new RateCardExperiment();
    }
}
