package com.pm.android.ab.tests.swipe;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pm.android.ui.components.DecisionListener;
import com.pm.model.profile.MemberProfile;

import java.util.List;

/**
 * One way of showing the swipe cards (an arm of the swipe-UI test): it puts its view into a
 * container and then shows members there, reporting decisions to a listener.
 */
public interface SwipeUiStrategy {

    /** Where the swipe cards are shown. */
    enum Location {
        HOME,
        IM_INTERESTED
    }

    /**
     * Call before bindProfiles; profiles are shown in the view put into the container here.
     */
    void inflateInto(LayoutInflater inflater, ViewGroup into, Location location);

    /**
     * Shows the members in the view made by inflateInto and reports each decision to the listener.
     */
    void bindProfiles(List<MemberProfile> profiles, DecisionListener decisionListener);
}
