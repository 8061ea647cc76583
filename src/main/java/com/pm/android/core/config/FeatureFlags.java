package com.pm.android.core.config;

/**
 * Which optional features are on; each feature asks isEnabled().
 */
public class FeatureFlags {

    public boolean isEnabled() {
        return true;
    }

    public boolean isSurveyEnabled() {
        // Follows the global switch, so an override of isEnabled also switches the survey.
        return isEnabled();
    }
}
