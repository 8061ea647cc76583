/*
 * Installs a SwipeCardHolderView into a container and later gives it member profiles and a
 * decision listener. inflateInto has to run first, because bindProfiles does nothing while the
 * view field is null. On the home screen the view comes from an inflated layout; elsewhere it is
 * built in code and given margins.
 */
package com.pm.android.ab.tests.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.components.DecisionListener;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public class SwipeCardUiStrategy implements SwipeUiStrategy {

    private SwipeCardHolderView swipeCardView;

    @Override
    public void inflateInto(LayoutInflater inflater, ViewGroup into, Location location) {
        if (location == Location.HOME) {
            inflater.inflate(R.layout.home_content, into, true);
            // If the home layout has no swipeCards view, the field stays null and later binding is
            // skipped.
            this.swipeCardView = (SwipeCardHolderView) into.findViewById(R.id.swipeCards);
        } else {
            this.swipeCardView = new SwipeCardHolderView(into.getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.swipeCardView.setLayoutParams(params);
            into.addView(this.swipeCardView);

            // The cast relies on the container turning the plain params into a margin-capable type
            // when the view is added, since the params set above carry no margins.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) this.swipeCardView.getLayoutParams();
            Context ctx = into.getContext();
            int vMargin = (int) ctx.getResources().getDimension(R.dimen.spacer_s);
            int hMargin = (int) ctx.getResources().getDimension(R.dimen.original_swipe_card_margin);
            layoutParams.topMargin = vMargin;
            layoutParams.leftMargin = hMargin;
            layoutParams.rightMargin = hMargin;
        }
    }

    @Override
    public void bindProfiles(List<MemberProfile> profiles, DecisionListener decisionListener) {
        // Null or empty lists leave the current cards as they are.
        if (profiles == null || profiles.isEmpty() || this.swipeCardView == null) {
            return;
        }

        this.swipeCardView.setSwipeCardListener(decisionListener);
        this.swipeCardView.setProfiles(profiles);
        this.swipeCardView.invalidate();
    }
}
