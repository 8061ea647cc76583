package com.pm.android.ui.components.swipe;

/**
 * Takes the answer given with a swipe card's yes or no button.
 */
public interface DecisionHandler {
    /**
     * Receives YES from the card's yes button and NO from its no button.
     */
    void onDecision(Decision decision);
}
