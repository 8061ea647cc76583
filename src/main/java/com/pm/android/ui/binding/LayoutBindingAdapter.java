package com.pm.android.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Data-binding setter for the weight of a view inside a LinearLayout.
 */
public final class LayoutBindingAdapter {

    private LayoutBindingAdapter() {
    }

    public static void setLayoutWeight(View view, int weight) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            // Reassigned so the view requests a new layout; outside a LinearLayout nothing
            // changes.
            view.setLayoutParams(params);
        }
    }
}
