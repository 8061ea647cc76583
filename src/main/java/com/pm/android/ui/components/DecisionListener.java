package com.pm.android.ui.components;

import com.pm.model.profile.MemberProfile;

/**
 * Told what happens on a swipe deck: a member's card comes up, the member was decided on (yes or
 * no), or no cards are left.
 */
public interface DecisionListener {
    void onProfileDisplayed(MemberProfile profile);

    void onDecisionMade(MemberProfile profile, boolean interested);

    /**
     * Called after onDecisionMade for the last card, in place of onProfileDisplayed.
     */
    void onProfilesExhausted();
}
