package com.pm.android.core.tracking;

import com.pm.model.profile.MemberProfile;

/**
 * Records a screen's analytics event (category, action and the member it concerns).
 */
public interface AnalyticsTracker {

    /**
     * action is any Object; profile is the member the event concerns.
     */
    void trackEvent(String category, Object action, MemberProfile profile);
}
