/*
 * A two-card swipe stack that shows a list of member profiles one at a time and turns horizontal
 * drags or decision buttons into yes or no outcomes. Child index 1 is drawn on top as the primary
 * card and index 0 behind it holds the next profile. onTouchEvent drags the primary card, feeds
 * its position into SwipeState through updatePosition and tints the card, then on release springs
 * it back, opens the profile for a short tap, or animates it off screen. When that animation ends,
 * the listener gets the decision, the first profile leaves the list, and the old primary card is
 * moved behind and cleared so the rear card becomes primary.
 */
package com.pm.android.ui.components.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.peoplemedia.ldsplanet.R;
import com.pm.databinding.SwipeCardBinding;
import com.pm.android.list.MemberProfileItem;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.components.DecisionListener;
import com.pm.android.ui.helpers.DimensionHelper;
import com.pm.android.ui.helpers.CardPositionHelper;
import com.pm.model.profile.MemberProfile;

import java.util.Date;
import java.util.List;

public class Swiper extends FrameLayout implements DecisionHandler {
    private static final String LOG_TAG = Swiper.class.getSimpleName();
    private int minSwipeVelocity;
    private int maxFlingVelocity;
    private int minSwipeDistance;

    // Tracking a motion event
    private int activePointerId = -1;
    /**
     * Obtained on the first touch event and reused for every later gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * downX and downY are the reference point of the active pointer; deltaX and deltaY are the
     * latest pointer offset from it, used for tap detection, the escape distance and the animation
     * duration.
     */
    private float downX, downY, deltaX, deltaY;

    // Swiping
    private List<MemberProfile> profiles;
    /**
     * False while a swipe-out animation runs, so touches and button decisions are ignored until it
     * ends.
     */
    private boolean interactive = true;
    /**
     * Fed the card's position intensity by updatePosition and asked on release whether a decision
     * has been reached and which.
     */
    private SwipeState swipeState = new SwipeState();
    private DecisionListener swipeListener;
    private long downTime;
    /**
     * Time of the last accepted tap, so a second tap within 1000 ms does not open the profile
     * again.
     */
    private long lastTapTime;

    public Swiper(Context context) {
        this(context, null);
    }

    public Swiper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Swiper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initThresholds();
        addCards();
    }

    private void initThresholds() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        final float density = getContext().getResources().getDisplayMetrics().density;

        // Example: with density 2.0 a release must exceed 600 px/s and the offset 30 px to escape.
        minSwipeVelocity = (int) (300 * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minSwipeDistance = (int) (15 * density);
    }

    private void addCards() {
        // Inflating without attaching lets addView fix the order; the binding is stored as the tag
        // so later code can rebind the card.
        SwipeCardBinding primaryBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.swipe_card, this, false);
        primaryBinding.setSwipeCallback(this);
        View primaryView = primaryBinding.getRoot();
        primaryView.setTag(primaryBinding);
        addView(primaryView);

        SwipeCardBinding rearBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.swipe_card, this, false);
        rearBinding.setSwipeCallback(this);
        View rearView = rearBinding.getRoot();
        rearView.setTag(rearBinding);
        addView(rearView);

        // getPrimaryView is child 1, the second view added; it stays hidden until setProfiles
        // supplies profiles, and the rear card stays transparent until a drag fades it in.
        getPrimaryView().setVisibility(INVISIBLE);
        getRearView().setAlpha(0f);
    }

    /**
     * The passed list is changed in place and kept as the stack, so the caller's list shrinks as
     * cards are decided.
     */
    public void setProfiles(List<MemberProfile> newProfiles) {
        Log.v(LOG_TAG, "setProfiles " + newProfiles);
        if (newProfiles == null) {
            return;
        }

        // Keep the currently shown profile at the top of the new list
        if (getPrimaryView() != null && getPrimaryView().getTag() != null && ((SwipeCardBinding) getPrimaryView().getTag()).getItem() != null) {
            MemberProfile card = profileOf(getPrimaryView());
            MemberProfile toRemove = null;
            for (MemberProfile remo : newProfiles) {
                if (remo.getMemberId() == card.getMemberId()) {
                    toRemove = remo;
                    break;
                }
            }
            if (toRemove != null) {
                newProfiles.remove(toRemove);
            }
            newProfiles.add(0, card);
        }

        profiles = newProfiles;

        if (profiles != null && profiles.size() > 0) {
            Log.v(LOG_TAG, "primaryView " + String.valueOf(profiles.get(0)));

            getPrimaryView().setVisibility(VISIBLE);
            bindProfile(getPrimaryView(), profiles.get(0));
            // With a single profile the rear card is not rebound.
            if (profiles.size() > 1) {
                bindProfile(getRearView(), profiles.get(1));
            }

            if (swipeListener != null) {
                swipeListener.onProfileDisplayed(profileOf(getPrimaryView()));
            }
        }
    }

    public void setSwipeListener(DecisionListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * The first bind creates the item; later binds reuse it through setProfile. A null card leaves
     * the view unchanged.
     */
    private void bindProfile(View view, MemberProfile card) {
        if (card == null) {
            return;
        }

        SwipeCardBinding binding = (SwipeCardBinding) view.getTag();
        if (binding.getItem() == null) {
            binding.setItem(new MemberProfileItem(getContext(), card));
        } else {
            binding.getItem().setProfile(card);
        }
    }

    private SwipeCard getPrimaryView() {
        // Later children draw above earlier ones in a FrameLayout, so index 1 is the front card;
        // moveToBack swaps the roles by re-adding it at index 0.
        return (SwipeCard) getChildAt(1);
    }

    private SwipeCard getRearView() {
        return (SwipeCard) getChildAt(0);
    }

    private void setDownPosition(float x, float y) {
        downX = x;
        downY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while ignored, so no other view handles the gesture.
        if (!interactive || profiles == null) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                // activePointerId is -1 between gestures and reset on release, so only a down with
                // no gesture in progress starts one.
                if (activePointerId == -1) {
                    deltaX = 0;
                    deltaY = 0;
                    // A new gesture starts undecided; the last card's decision is not carried over.
                    swipeState.update(0f);
                    // Stops ancestors such as scrolling containers from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    downTime = new Date().getTime();

                    // Remember where we started
                    setDownPosition(event.getX(), event.getY());
                    activePointerId = event.getPointerId(0);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int upIndex = pointerIndex == 0 ? 1 : 0;
                    downX = MotionEventCompat.getX(event, upIndex);
                    downY = MotionEventCompat.getY(event, upIndex);
                    activePointerId = MotionEventCompat.getPointerId(event, upIndex);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Elapsed times in milliseconds.
                double forTime = new Date().getTime() - downTime;
                double sinceLastTap = new Date().getTime() - lastTapTime;
                // A cancelled gesture neither opens the profile nor decides; the card springs back.
                boolean cancelled = MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_CANCEL;

                // A tap needs an offset under 5 px, a press under 200 ms and more than 1000 ms
                // since the last tap; offsets of 3 and 4 give exactly 5, which is not a tap.
                if (!cancelled && Math.sqrt(deltaX * deltaX + deltaY * deltaY) < 5 && forTime < 200 && sinceLastTap > 1000) {
                    activePointerId = -1;
                    lastTapTime = new Date().getTime();

                    // Up behaves like a click
                    getPrimaryView().restoreColors();
                    getPrimaryView().setX(0f);
                    getPrimaryView().setY(0f);
                    getRearView().setAlpha(0f);

                    openProfile(profileOf(getPrimaryView()));

                } else {
                    int xVelocity = 0;
                    final VelocityTracker velocityTracker = this.velocityTracker;

                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    xVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);

                    boolean shouldEscape = shouldEscape(xVelocity);
                    activePointerId = -1;

                    // Springs back when cancelled, or when SwipeState is undecided and the release
                    // was not far and fast enough; otherwise the card swipes out using
                    // SwipeState's decision.
                    if (cancelled || !swipeState.isDecided() && !shouldEscape) {
                        getPrimaryView().restoreColors();

                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animSet.setDuration(200);
                        ObjectAnimator primaryReset = ObjectAnimator.ofFloat(getPrimaryView(), "x", getPrimaryView().getX(), 0);
                        ObjectAnimator primaryResetY = ObjectAnimator.ofFloat(getPrimaryView(), "y", getPrimaryView().getY(), 0);
                        ObjectAnimator rearFade = ObjectAnimator.ofFloat(getRearView(), "alpha", getRearView().getAlpha(), 0);
                        animSet.play(primaryReset).with(primaryResetY).with(rearFade);
                        animSet.start();

                    } else {
                        final int duration = computeDuration(xVelocity);
                        animateSwipe(swipeState.getDecision(), duration);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex returns -1 for an unknown id, and getX then throws
                // IllegalArgumentException, which is caught below so that move is skipped.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                try {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    deltaX = x - downX;
                    deltaY = y - downY;

                    SwipeCard primaryView = getPrimaryView();

                    // The offset is added to the card's current position on each move.
                    float newX = primaryView.getX() + deltaX;
                    float newY = primaryView.getY() + deltaY;

                    primaryView.setX(newX);
                    primaryView.setY(newY);

                    primaryView.invalidate();

                    if (profiles.size() > 1) {
                        // Example: a card at x = 540 on a 1080 px screen shows the rear card at
                        // alpha 0.5.
                        float intensity = ((float) Math.abs(getPrimaryView().getX())) / DimensionHelper.getScreenWidth(getContext());
                        getRearView().setAlpha(intensity);
                    }

                    updatePosition();

                    // Once SwipeState is decided the card keeps its last tint.
                    if (!swipeState.isDecided()) {
                        float intensity = swipeState.getIntensity();
                        primaryView.setIntensity(intensity);
                    }

                } catch (IllegalArgumentException ignored) {
                    Log.w(LOG_TAG, "Exception while moving", ignored);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Returns the time to cover deltaX at the release speed, times four, clamped to 100–200 ms.
     * Example: deltaX 50 at 1000 px/s gives 50 × 4 = 200; deltaX 20 at 2000 px/s gives 40, raised
     * to 100; zero velocity keeps 200.
     */
    private int computeDuration(int velocity) {
        int duration = 200;

        if (Math.abs(velocity) > 0) {
            duration = Math.round(1000 * Math.abs(deltaX / Math.abs(velocity))) * 4;
        }
        if (duration > 200) {
            duration = 200;
        } else if (duration < 100) {
            duration = 100;
        }

        return duration;
    }

    private boolean shouldEscape(int velocity) {
        // Both the offset and the speed must exceed their thresholds; the direction is not checked
        // here.
        boolean doit = Math.abs(deltaX) > minSwipeDistance && Math.abs(velocity) > minSwipeVelocity;
        Log.i(LOG_TAG, "Escape: " + doit + " - " + deltaX + " - " + minSwipeDistance + " - " + velocity + " - " + minSwipeVelocity);
        return doit;
    }

    /**
     * Updates the swipe state from the primary card's current position.
     */
    protected void updatePosition() {
        float maxDistance = DimensionHelper.getScreenWidth(getContext());
        // This view's layout params must be MarginLayoutParams, or the cast fails.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        int leftMargin = params.leftMargin;

        // The intensity comes from the card's position relative to the screen width and this
        // view's left margin.
        float swipeIntensity = CardPositionHelper.computeIntensity(getPrimaryView(), maxDistance, leftMargin);
        swipeState.update(swipeIntensity);
    }

    public void animateDecision(Decision decision) {
        // Used for button decisions at a fixed 200 ms; the interactive check is done by
        // onDecision.
        animateSwipe(decision, 200);
    }

    private void animateSwipe(final Decision decision, int duration) {
        if (getPrimaryView() == null || getPrimaryView().getTag() == null || ((SwipeCardBinding) getPrimaryView().getTag()).getItem() == null) {
            return;
        }

        // The profile is taken before the animation because moveToBack clears the card's item when
        // it ends.
        final MemberProfile card = ((SwipeCardBinding) getPrimaryView().getTag()).getItem().getProfile();

        AnimatorSet swipeOut = new AnimatorSet();
        swipeOut.setInterpolator(new LinearInterpolator());
        swipeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // swipeListener must be set before any swipe completes, since it is called here
                // without a check.
                swipeListener.onDecisionMade(card, decision == Decision.YES);
                advanceStack();
                interactive = true;
            }
        });
        swipeOut.setDuration(duration);

        int direction = decision == Decision.YES ? 1 : -1;

        interactive = false;

        // YES moves the card a full screen width right and NO to the left; the rear card fades to
        // full opacity only when a next profile exists.
        AnimatorSet.Builder builder = swipeOut.play(ObjectAnimator.ofFloat(getPrimaryView(), "x", getPrimaryView().getX(), direction * DimensionHelper.getScreenWidth(getContext())));
        if (profiles.size() > 1) {
            builder.with(ObjectAnimator.ofFloat(getRearView(), "alpha", getRearView().getAlpha(), 1f));
        }

        swipeOut.start();
    }

    /**
     * Example: [A, B, C] becomes [B, C]; the rear card already showing B becomes primary and C is
     * bound behind it. [A, B] leaves nothing to bind behind, and [A] empties the list and reports
     * exhaustion.
     */
    private void advanceStack() {
        if (profiles.size() > 0) {
            profiles.remove(0);
        }
        // Done before the listener calls so getPrimaryView already refers to the new front card.
        moveToBack();

        // Skipped when the new front card has no item, which happens when the rear card was never
        // bound.
        if (profileOf(getPrimaryView()) != null) {
            MemberProfile card = profileOf(getPrimaryView());
            swipeListener.onProfileDisplayed(card);
        }

        if (profiles.size() > 1) {
            bindProfile(getRearView(), profiles.get(1));
        } else if (profiles.size() == 0) {
            swipeListener.onProfilesExhausted();
        }
    }

    private void moveToBack() {
        SwipeCard primaryView = getPrimaryView();
        // Re-adding at index 0 moves the card behind the other one without rebinding the front
        // card; resetPosition then hides it at the origin.
        removeView(primaryView);
        addView(primaryView, 0);
        primaryView.resetPosition();
        // The decided profile leaves the card; advanceStack binds it again while profiles remain.
        ((SwipeCardBinding) primaryView.getTag()).setItem(null);
    }

    private MemberProfile profileOf(SwipeCard primaryView) {
        // Null whenever the view, its binding or its item is missing.
        if (primaryView == null || primaryView.getTag() == null || ((SwipeCardBinding) primaryView.getTag()).getItem() == null) {
            return null;
        }

        return ((SwipeCardBinding) primaryView.getTag()).getItem().getProfile();
    }

    @Override
    public void onDecision(Decision decision) {
        if (!interactive) {
            return;
        }

        animateDecision(decision);
    }

    public void openProfile(MemberProfile member) {
        if (member == null) {
            return;
        }
        // The intent carries the encoded member id and the gender as a string extra; getGender
        // must return a non-null value.
        Intent app = ProfileActivity.Companion.createIntent(getContext(), member.getEncodedMemberId());
        app.putExtra("MemberProfileGender", member.getGender().toString());
        getContext().startActivity(app);
    }
}
