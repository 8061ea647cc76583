package com.pm.android.ui.components.swipe;

/**
 * The answer given on a swipe card.
 */
public enum Decision {
    /**
     * YES matches a card leaning right, NO one leaning left.
     */
    YES,
    NO
}
