package com.pm.android.ab.tests.ratecard;

import com.pm.android.ab.tests.pricing.MonthlyPriceFormatter;
import com.pm.android.ab.tests.pricing.PriceFormatter;

/**
 * The rate-card A/B test: its arm decides how the rate card prices each package, through the
 * arm's PriceFormatter (monthly prices for the control arm, weekly prices for the other).
 */
public class RateCardExperiment {

    private final PriceFormatter priceFormatter;

    /** The control arm: packages priced per month. */
    public RateCardExperiment() {
        // The control arm. AbTestAssignment passes a WeeklyPriceFormatter for the test arm.
        this(new MonthlyPriceFormatter());
    }

    /**
     * The formatter alone decides how each package's price reads.
     */
    public RateCardExperiment(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    public PriceFormatter getPriceFormatter() {
        return priceFormatter;
    }
}
