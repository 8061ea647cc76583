/*
 * Installs a Swiper into a container and then gives it profiles and a decision listener, in that
 * order, since binding is skipped until the swiper is set. The home screen uses the test home
 * layout; other locations build the swiper in code with spacer margins and no bottom margin.
 */
package com.pm.android.ab.tests.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.components.DecisionListener;
import com.pm.android.ui.components.swipe.Swiper;
import com.pm.model.profile.MemberProfile;

import java.util.List;

/**
 * Implements the SwipeUiStrategy interface using the {@link Swiper} class.
 * @see SwipeUiStrategy
 */
public class SwiperUiStrategy implements SwipeUiStrategy {

    private static final String TAG = SwiperUiStrategy.class.getSimpleName();

    private Swiper swiper;

    @Override
    public void inflateInto(LayoutInflater inflater, ViewGroup into, Location location) {
        if (location == Location.HOME) {
            inflater.inflate(R.layout.home_content_test, into, true);
            // The cast assumes the layout's swipeCards view is a Swiper; if that view is absent,
            // the field stays null.
            this.swiper = (Swiper)into.findViewById(R.id.swipeCards);
        } else {
            Context ctx = into.getContext();
            this.swiper = new Swiper(ctx);

            // Set the layout params
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.swiper.setLayoutParams(params);
            into.addView(this.swiper);

            // Set the margins
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.swiper.getLayoutParams();
            int vMargin = (int) ctx.getResources().getDimension(R.dimen.spacer_l);
            int hMargin = (int) ctx.getResources().getDimension(R.dimen.spacer_xl);
            layoutParams.topMargin = vMargin;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = hMargin;
            layoutParams.rightMargin = hMargin;
            // The params are set back and a layout is requested so the new margins take effect on
            // the view already added.
            this.swiper.setLayoutParams(layoutParams);
            this.swiper.requestLayout();
        }
    }

    @Override
    public void bindProfiles(List<MemberProfile> profiles, DecisionListener decisionListener) {
        // Null or empty lists leave the swiper as it is, and no invalidate follows here.
        if (profiles == null || profiles.isEmpty() || this.swiper == null) {
            return;
        }

        this.swiper.setSwipeListener(decisionListener);
        this.swiper.setProfiles(profiles);
    }
}
