package com.pm.android.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The original swipe deck: two stacked SwipeCardViews showing the first two members. When the
 * top card is decided it flies off to its side, the listener is told, and the cards move on to the
 * next members until none are left.
 */
public class SwipeCardHolderView extends FrameLayout {

    private static final int FLY_OFF_MILLIS = 300;

    private final List<MemberProfile> profiles = new ArrayList<>();
    private DecisionListener listener;
    private SwipeCardView topCard;
    private SwipeCardView rearCard;

    public SwipeCardHolderView(Context context) {
        this(context, null);
    }

    public SwipeCardHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ids 1 and 0 are handed to SwipeCardView and stay with each card object as the cards swap
        // roles.
        rearCard = createCard(1);
        topCard = createCard(0);
        // The card added last is drawn on top.
        addView(rearCard);
        addView(topCard);
        showCards();
    }

    private SwipeCardView createCard(int cardId) {
        SwipeCardView card = new SwipeCardView(getContext(), cardId);
        card.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    public void setSwipeCardListener(DecisionListener listener) {
        this.listener = listener;
    }

    /** Shows the given members from the first one on; the caller's list is not changed. */
    public void setProfiles(List<MemberProfile> newProfiles) {
        // Copied, so later changes to the caller's list do not reach the deck.
        profiles.clear();
        if (newProfiles != null) {
            profiles.addAll(newProfiles);
        }
        topCard.resetCard();
        rearCard.resetCard();
        showCards();
        notifyDisplayed();
    }

    /** Called by the top card once the member on it was decided on. */
    public void onCardDecided(final boolean interested) {
        if (profiles.isEmpty()) {
            return;
        }
        // No further decisions until the card is off screen.
        setEnabled(false);
        final MemberProfile decided = profiles.get(0);
        final SwipeCardView decidedCard = topCard;
        // The card's x moves a full screen width: right for yes, left for no, so it leaves the
        // screen from either resting position.
        float target = (interested ? 1 : -1) * getResources().getDisplayMetrics().widthPixels;
        decidedCard.animate().x(target).setDuration(FLY_OFF_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A ViewPropertyAnimator keeps its listener for later animations on that view; the
                // card is reused, so it is dropped here.
                decidedCard.animate().setListener(null);
                advance(decided, interested);
            }
        }).start();
    }

    private void advance(MemberProfile decided, boolean interested) {
        profiles.remove(0);

        // The rear card comes to the front and the decided card goes behind it for the next member.
        SwipeCardView decidedCard = topCard;
        topCard = rearCard;
        rearCard = decidedCard;
        // Re-adding at index 0 moves the decided card to the back of the drawing order.
        removeView(rearCard);
        addView(rearCard, 0);
        rearCard.resetCard();
        showCards();
        setEnabled(true);

        // The listener is told only after the cards show the next member. Exhausted replaces the
        // displayed call for the last card.
        if (listener != null) {
            listener.onDecisionMade(decided, interested);
            if (profiles.isEmpty()) {
                listener.onProfilesExhausted();
            } else {
                notifyDisplayed();
            }
        }
    }

    private void showCards() {
        bindCard(topCard, 0);
        bindCard(rearCard, 1);
    }

    private void bindCard(SwipeCardView card, int index) {
        if (index < profiles.size()) {
            SwipeCardView.CardItem item = new SwipeCardView.CardItem();
            item.setProfile(profiles.get(index));
            card.setCurrentProfile(item);
            card.setVisibility(VISIBLE);
        } else {
            card.clearPicture();
            card.setVisibility(INVISIBLE);
        }
    }

    private void notifyDisplayed() {
        if (listener != null && !profiles.isEmpty()) {
            listener.onProfileDisplayed(profiles.get(0));
        }
    }
}
