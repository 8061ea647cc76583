package com.pm.android.ui.helpers;

import android.view.View;

/**
 * Arithmetic of a dragged swipe card: how far it is off center, as a fraction of the screen, and
 * how visible the yes/no overlay is at that distance.
 */
public final class CardPositionHelper {

    private CardPositionHelper() {
    }

    /**
     * The card's center offset from the screen's midpoint, over half the screen width: negative to
     * the left (no), positive to the right (yes), 1 or more when the center reaches the edge.
     */
    public static float calculateOffset(int left, int right, int midpoint, float screenWidth) {
        // A zero or negative width returns 0 instead of dividing by it.
        if (screenWidth <= 0) {
            return 0f;
        }
        float center = left + right / 2f;
        return (center - midpoint) / (screenWidth / 2f);
    }

    /** The overlay's alpha for an offset: 0 at the center, fully shown at the threshold and past it. */
    public static float offsetToAlpha(float offset) {
        // E.g. an offset of -0.3 gives alpha 0.3; 1.7 is capped at 1.
        return Math.min(1f, Math.abs(offset));
    }

    /**
     * How far the card's left edge has moved from where it rests (the margin), over the distance
     * that counts as fully swiped: negative to the left, positive to the right.
     */
    public static float computeIntensity(View card, float maxDistance, int margin) {
        if (card == null || maxDistance <= 0) {
            return 0f;
        }
        float travel = card.getX() - margin;
        // Half of maxDistance already counts as fully swiped: maxDistance 800, margin 20 and x 220
        // give 200 / 400 = 0.5.
        return Math.max(-1f, Math.min(1f, travel / (maxDistance / 2f)));
    }
}
