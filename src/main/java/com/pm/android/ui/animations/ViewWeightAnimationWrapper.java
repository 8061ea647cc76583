package com.pm.android.ui.animations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Exposes a view's LinearLayout weight as the "weight" property, so an ObjectAnimator can grow or
 * shrink the view inside its row.
 */
public class ViewWeightAnimationWrapper {

    private final View view;

    public ViewWeightAnimationWrapper(View view) {
        this.view = view;
    }

    /** The view's weight; a view that is not in a LinearLayout counts as weight 0. */
    public float getWeight() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) params).weight;
        }
        return 0f;
    }

    public void setWeight(float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = weight;
            // Setting the field alone does not relayout; setLayoutParams requests it. Outside a
            // LinearLayout this is a no-op.
            view.setLayoutParams(params);
        }
    }
}
