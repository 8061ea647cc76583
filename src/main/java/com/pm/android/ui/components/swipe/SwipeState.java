package com.pm.android.ui.components.swipe;

/**
 * How far the top card of a Swiper is dragged: the intensity runs from -1 (fully toward no) to 1
 * (fully toward yes); past the threshold either way the drag counts as a decision.
 */
public class SwipeState {

    private static final float DECISION_THRESHOLD = 0.5f;

    private float intensity;

    public void update(float intensity) {
        // Clamped to -1..1, e.g. 1.4 is stored as 1.
        this.intensity = Math.max(-1f, Math.min(1f, intensity));
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Strictly past the threshold: exactly 0.5 is not yet a decision.
     */
    public boolean isDecided() {
        return Math.abs(intensity) > DECISION_THRESHOLD;
    }

    /** The side the card leans to: yes to the right, no to the left. */
    public Decision getDecision() {
        return intensity > 0 ? Decision.YES : Decision.NO;
    }
}
