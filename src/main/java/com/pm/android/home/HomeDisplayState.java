package com.pm.android.home;

/**
 * What the home screen shows in its main area: the swipe cards, the interstitial ad or the grid
 * of new members.
 */
public enum HomeDisplayState {
    /**
     * Listed in the order the home screen shows them.
     */
    IM_INTERESTED,
    AD,
    NEW_MEMBERS
}
