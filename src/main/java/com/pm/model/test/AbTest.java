package com.pm.model.test;

/**
 * An A/B test the member takes part in.
 */
public class AbTest {

    /**
     * Nothing here assigns it, so it stays null unless parsing fills it.
     */
    private String testName;

    public String getTestName() {
        return testName;
    }
}
