/*
 * A card view that passes every touch to its parent layout and tints its yes and no panels while
 * it is dragged. setIntensity fades the background of one panel and blends that panel's icon and
 * label text toward white according to a signed intensity, capturing the starting text colours the
 * first time it runs. restoreColors puts those captured colours and full background opacity back,
 * and resetPosition also moves the card to the origin and hides it.
 */
package com.pm.android.ui.components.swipe;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;

public class SwipeCard extends ConstraintLayout {
    private static final String LOG_TAG = SwipeCard.class.getSimpleName();

    /**
     * Integer.MIN_VALUE means the colour has not been captured yet, so restoreColors leaves the
     * text alone until setIntensity has run once.
     */
    int yesTextColor = Integer.MIN_VALUE;
    int noTextColor = Integer.MIN_VALUE;

    public SwipeCard(Context context) {
        this(context, null);
    }

    public SwipeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's result is returned so the containing layout handles drags that start on the
        // card; the parent must be a ViewGroup or the cast fails.
        return ((ViewGroup)getParent()).onTouchEvent(event);
    }

    public void resetPosition() {
        setX(0f);
        setY(0f);
        // Alpha 0 hides the card once it is moved behind; dragging fades it back in.
        setAlpha(0f);

        restoreColors();
    }

    public void restoreColors() {
        final LinearLayout yes = findViewById(R.id.yes);
        final TextView yesIcon = findViewById(R.id.yes_icon);
        final TextView yesLabel = findViewById(R.id.yes_label);
        final LinearLayout no = findViewById(R.id.no);
        final TextView noIcon = findViewById(R.id.no_icon);
        final TextView noLabel = findViewById(R.id.no_label);


        if(yesTextColor!=Integer.MIN_VALUE) {
            yesIcon.setTextColor(yesTextColor);
            yesLabel.setTextColor(yesTextColor);
        }

        if(noTextColor!=Integer.MIN_VALUE) {
            noIcon.setTextColor(noTextColor);
            noLabel.setTextColor(noTextColor);
        }

        // Full opacity undoes any fade applied by setIntensity.
        no.getBackground().setAlpha(255);
        yes.getBackground().setAlpha(255);
    }

    public void setIntensity(float intensity) {
        final View yes = findViewById(R.id.yes);
        final TextView yesIcon = findViewById(R.id.yes_icon);
        final TextView yesLabel = findViewById(R.id.yes_label);
        final View no = findViewById(R.id.no);
        final TextView noIcon = findViewById(R.id.no_icon);
        final TextView noLabel = findViewById(R.id.no_label);

        // Example: intensity 0.4 gives 255 - 102 = 153, and an intensity of 1 or -1 gives 0, a
        // fully transparent panel.
        int alphaValue = 255 - (int) (255 * Math.abs(intensity));

        // A positive intensity fades the yes panel; zero or negative fades the no panel.
        if(intensity>0){
            yes.getBackground().setAlpha(alphaValue);
        } else {
            no.getBackground().setAlpha(alphaValue);
        }

        // The colour is captured before any tint is applied, so the cached value stays the
        // untinted one.
        if(yesTextColor==Integer.MIN_VALUE) {
            yesTextColor = yesIcon.getTextColors().getDefaultColor();
        }
        if(noTextColor==Integer.MIN_VALUE) {
            noTextColor = noIcon.getTextColors().getDefaultColor();
        }
        int white = getContext().getResources().getColor(R.color.white);
        ArgbEvaluator evaluator = new ArgbEvaluator();

        if(intensity>0) {
            // ArgbEvaluator blends each channel linearly: at 0 the original colour, at 1 white, at
            // 0.5 halfway between them.
            int color = (Integer)evaluator.evaluate(intensity, yesTextColor, white);
            yesIcon.setTextColor(color);
            yesLabel.setTextColor(color);
        } else {
            int color = (Integer)evaluator.evaluate(Math.abs(intensity), noTextColor, white);
            noIcon.setTextColor(color);
            noLabel.setTextColor(color);
        }
    }


}
