/*
 * Shows a swipeable pager of member profiles whose ids and starting position arrive as intent
 * extras built by createIntent. It sends a profile-viewed analytics event for the opening page and
 * for each page a swipe settles on. After each resume, until the current member has dismissed it,
 * it schedules a looping fake-drag animation over an overlay that nudges the pager sideways as a
 * swipe hint. A flag keyed by member id, written when the hint is dismissed, stops later hints,
 * and onDestroy drops any pending or running hint.
 */
package com.pm.android.profile.pager

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.pm.android.BaseActivity
import com.pm.android.analytics.AnalyticsManager
import com.pm.android.analytics.eventTracking.EventBuilder
import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.core.tracking.KeyValueStore
import com.pm.android.di.Ioc
import com.pm.android.profile.ProfilePagerKeys
import com.pm.android.session.LastKnownProfile
import com.pm.android.ui.helpers.DimensionHelper
import com.peoplemedia.ldsplanet.R
import kotlinx.android.synthetic.main.activity_profile_pager_redesign.*
import java.util.Arrays
import kotlin.properties.Delegates

class ProfilePagerRedesignActivity : BaseActivity(), ProfilePagerKeys {

    companion object {
        /**
         * The first two keys link createIntent to onCreate; swipeShownKey serves both as the
         * prefix of the per-member flag key and as the value stored under it.
         */
        val profileIdsExtraKey = "extraProfilePagerIds"
        val currentProfileExtraKey = "extraCurrentProfile"
        val swipeShownKey = "searchProfileSwipeWasShown"

        val startDelayMs = 400
        val animationDurationMs = 3000

        /**
         * The position is stored as an Int extra and onCreate falls back to 0 when it is missing;
         * the id array is required, since onCreate finishes the activity without it.
         */
        fun createIntent(
                context: Context,
                ids: Array<String>,
                currentProfilePosition: Int
        ): Intent {
            val intent = Intent(context, ProfilePagerRedesignActivity::class.java)

            intent.putExtra(currentProfileExtraKey, currentProfilePosition)
            intent.putExtra(profileIdsExtraKey, ids)

            return intent
        }
    }

    /**
     * Reading either property before onCreate assigns it throws IllegalStateException; when the id
     * extra is absent, onCreate finishes before assigning them.
     */
    private var profileIds: List<String> by Delegates.notNull()
    private var pagerAdapter: ProfilePagerAdapter by Delegates.notNull()

    private var animator: ValueAnimator? = null
    private val handler = Handler()

    private var startIndex: Int = 0
    /**
     * Animated value seen at the previous update, so each update drags only by the difference; for
     * example, going from 300 to 330 drags the pager 30 pixels.
     */
    private var lastAnimatedValue = 0

    /**
     * Page index where the current drag began, or -1 when no drag is being tracked.
     */
    private var pendingPageIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_pager_redesign)

        val ids = intent.getStringArrayExtra(profileIdsExtraKey)
        if (ids == null) {
            finish()
            return
        }
        profileIds = Arrays.asList(*ids)
        startIndex = intent.getIntExtra(currentProfileExtraKey, 0)

        pagerAdapter = ProfilePagerAdapter(supportFragmentManager, profileIds)

        // Keeps one page on each side of the visible one attached.
        pager.offscreenPageLimit = 1
        pager.adapter = pagerAdapter
        pager.currentItem = startIndex

        // Reads back pager.currentItem, so the tracked id is the page the pager actually shows
        // after startIndex is set.
        trackProfileViewed(profileIds[pager.currentItem])

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {
                // Only the first DRAGGING state records the start page; a new drag before the
                // index is reset keeps the older index.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && pendingPageIndex == -1) {
                    pendingPageIndex = pager.currentItem
                }

                // Tracks only when the pager settles on a page other than where the drag began;
                // for example, a drag from 2 to 3 tracks page 3 and clears the index, while
                // snapping back to 2 tracks nothing and leaves 2 recorded. An idle state with
                // nothing recorded also tracks, since -1 never equals a page index.
                if (state == ViewPager.SCROLL_STATE_IDLE && pendingPageIndex != pager.currentItem) {
                    trackProfileViewed(profileIds[pager.currentItem])
                    pendingPageIndex = -1
                }
            }
        })

        overlay.setOnClickListener { onOverlayDismissed() }
        got_it.setOnClickListener { dismissSwipeHint() }

        setUpToolbar()
    }

    fun setUpToolbar() {
        // Padding between toolbar and statusbar
        val params = app_toolbar.layoutParams
        // Grows the toolbar by the status bar height so its content sits below the status bar once
        // the window draws under it.
        params.height += DimensionHelper.getStatusBarHeight(this)

        // Resize the toolbar to make room and position for the status bar
        app_toolbar.layoutParams = params

        // Let the layout extend under the system bars
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        root_view.setPadding(0, 0, 0, DimensionHelper.getNavigationBarHeight(this))

        toolbar_up.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Every menu item, whatever its id, acts as back navigation before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun onOverlayDismissed() {

    }

    /**
     * Dispatches one PROFILE_VIEWED event labelled with the profile id.
     */
    override fun trackProfileViewed(profileId: String) {
        AnalyticsManager.getInstance().dispatchEvent(EventBuilder()
            .setEventType(EventType.PROFILE_VIEWED)
            .setLabel(profileId)
            .build()
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // A hint still pending or looping goes with the screen.
        handler.removeCallbacksAndMessages(null)
        animator?.cancel()
        super.onDestroy()
    }

    /**
     * Motion starts about 800 ms after resume: the 400 ms handler delay plus the animator's own
     * 400 ms start delay. This is posted on every resume until the flag is stored.
     */
    override fun onPostResume() {
        super.onPostResume()

        if (shouldShowSwipeHint()) {
            handler.postDelayed({ animateSwipeHint() }, startDelayMs.toLong())
        }
    }

    // Load the preference to see if a hint animation was shown in the past
    // if that's the case, show nothing. If not, allow the animation when there is more than one profile
    private fun shouldShowSwipeHint(): Boolean {
        val store = Ioc.getInstance().get(KeyValueStore::class.java)
        // The flag key is the prefix plus the member's encoded id, so the flag is per member; any
        // stored value counts as shown, and a single profile never gets a hint.
        return store.get<String>(swipeShownKey + LastKnownProfile.getInstance().encodedMemberId, null) == null && profileIds.size > 1
    }

    private fun hasNextProfile(): Boolean {
        // Compares the opening position, not the page shown now, with the list size.
        return startIndex < profileIds.size
    }

    /**
     * Returns early while a fake drag is running, so a hint scheduled by a later resume does not
     * start a second animator over one still looping.
     */
    private fun animateSwipeHint() {
        // Nothing to do while a drag is already running
        if (pager.isFakeDragging) {
            return
        }

        // Shows the overlay
        overlay.visibility = View.VISIBLE

        // Grab the final value of the animation as the pager width
        val finalAnimationValue = pager.width

        // Start the animation
        animator = ValueAnimator.ofInt(0, finalAnimationValue)
        // With an infinite repeat count, the animator ends only through cancel, which calls
        // onAnimationCancel and then onAnimationEnd. The isFakeDragging checks let only the first
        // of these end the drag, since endFakeDrag throws when no fake drag is in progress.
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (pager.isFakeDragging) {
                    pager.endFakeDrag()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (pager.isFakeDragging) {
                    pager.endFakeDrag()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Each cycle restarts at 0; without this reset, the first update of a new cycle on
                // a 1080-pixel pager would compute a movement such as 5 - 1080 = -1075 and throw
                // the pager about a full page.
                lastAnimatedValue = 0
            }
        })
        animator?.addUpdateListener { animation ->
            val animationValue = animation.animatedValue as Int
            val movement = animationValue - lastAnimatedValue
            lastAnimatedValue = animationValue

            val direction = if (hasNextProfile()) -1 else 1

            // The pager is dragged one way for the first half of each cycle and reversed for the
            // second half, so with a width of 1080 it moves about 540 pixels out and back. A
            // direction of -1 gives negative offsets, which pull the next page into view.
            val dir = if (animationValue > finalAnimationValue / 2) direction * -1 else direction
            pager.fakeDragBy((movement * dir).toFloat())
        }
        animator?.duration = animationDurationMs.toLong()
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.startDelay = startDelayMs.toLong()
        animator?.interpolator = android.support.v4.view.animation.LinearOutSlowInInterpolator()
        // The fake drag must be open before the first update, because fakeDragBy throws when no
        // fake drag is in progress.
        pager.beginFakeDrag()

        animator?.start()
    }

    // Stops the hint animation and records in a preference that it was shown
    private fun dismissSwipeHint() {
        // Save that a Swipe hint was shown
        Ioc.getInstance().get(KeyValueStore::class.java).setString(
                swipeShownKey + LastKnownProfile.getInstance().encodedMemberId,
                swipeShownKey,
                0L
        )

        // Reset the UI
        findViewById<View>(R.id.overlay).visibility = View.GONE
        // Cancelling fires onAnimationCancel, which ends the fake drag; the flag written above
        // keeps shouldShowSwipeHint false for this member on later resumes.
        animator?.cancel()
    }
}
