package com.pm.android.abtest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Asks AbTestManager2 for the member's arms of the A/B tests the app runs, named as the server
 * names them.
 */
public class AbTestRequest2 {

    /** The redesigned profile screens (swipeable profile pager). */
    public static final String PROFILE_REDESIGN = "ProfileRedesign";
    /** The rate card of the upgrade screen. */
    public static final String RATE_CARD = "RateCard";
    /** The swipe UI of the "I'm interested" screen. */
    public static final String SWIPE_UI = "SwipeUi";

    private final List<String> testNames;

    /** Asks for every test the app runs. */
    public AbTestRequest2() {
        // Unmodifiable. Names are matched with equals, so they must equal the server's names
        // exactly, case included.
        this.testNames = Collections.unmodifiableList(Arrays.asList(PROFILE_REDESIGN, RATE_CARD, SWIPE_UI));
    }

    public List<String> getTestNames() {
        return testNames;
    }
}
