package com.pm.android.search;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Moves the space of a result card's button row from the flirt button to the message button: the
 * animated value is the flirt button's weight (out of 100), the message button takes the rest.
 */
public class FlirtSlideListener implements ValueAnimator.AnimatorUpdateListener {

    private static final float TOTAL_WEIGHT = 100f;

    private final View flirtContainer;
    private final View messageContainer;

    public FlirtSlideListener(View flirtContainer, View messageContainer) {
        this.flirtContainer = flirtContainer;
        this.messageContainer = messageContainer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, for example ValueAnimator.ofFloat(100f, 0f);
        // other types fail this cast.
        float flirtWeight = (Float) animation.getAnimatedValue();
        setWeight(flirtContainer, flirtWeight);
        // The two weights always sum to 100: a flirt weight of 30 gives the message button 70.
        setWeight(messageContainer, TOTAL_WEIGHT - flirtWeight);
    }

    private static void setWeight(View view, float weight) {
        // A null view, or one outside a LinearLayout, is left unchanged.
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            // Set again so the view lays out with the new weight.
            view.setLayoutParams(params);
        }
    }
}
