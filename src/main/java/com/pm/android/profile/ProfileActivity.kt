/*
 * Opens one member's profile. createIntent chooses between the redesigned pager screen and this
 * activity. When this activity is chosen, it reads the member id from the intent extra, shows
 * ProfileFragment for that id and sends a profile-viewed analytics event. The extra key written in
 * createIntent must match the one read in onCreate.
 */
package com.pm.android.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.peoplemedia.ldsplanet.R
import com.pm.android.NavDrawerActivity
import com.pm.android.abtest.AbTestManager2
import com.pm.android.abtest.AbTestRequest2
import com.pm.android.session.LastKnownProfile
import com.pm.android.analytics.AnalyticsManager
import com.pm.android.analytics.eventTracking.EventBuilder
import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.core.nav.NavLevel
import com.pm.android.profile.pager.ProfilePagerRedesignActivity

@NavLevel(level = NavLevel.Level.Descendant)
class ProfileActivity : NavDrawerActivity(), ProfilePresenter {

    private var memberProfileId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_nav_view_no_app_bar)
        setupNavigationView(null)

        memberProfileId = intent.getStringExtra("EncodedMemberProfileId")

        // The `!!` throws if the extra is missing; only the else branch of createIntent sets it.
        val fragment = ProfileFragment.newInstance(memberProfileId!!)
        showFragment(fragment, true, false)

        // onCreate runs again when the activity is recreated, so the view event is sent again then
        // too.
        trackProfileView(memberProfileId)
    }

    /**
     * Every menu item, including the toolbar's up arrow, is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun trackProfileView(memberId: String?) {
        AnalyticsManager.getInstance().dispatchEvent(EventBuilder().setEventType(EventType.PROFILE_VIEWED).setLabel(memberId).build())
    }

    companion object {
        fun createIntent(context: Context, memberId: String): Intent {
            val profileRedesignTest = AbTestManager2.getInstance()
                    .getTest(AbTestRequest2())
                    .getAssignment()
                    .getVariant()

            // A null variant counts as disabled. The redesign is used only when the variant is
            // enabled and the member is not the signed-in user, so a user's own profile always
            // opens in this activity.
            if ((profileRedesignTest?.isEnabled() ?: false) && LastKnownProfile.getInstance().encodedMemberId != memberId) {
                // The pager receives a one-element id list and starts at index 0.
                return ProfilePagerRedesignActivity.createIntent(context, arrayOf(memberId), 0)
            } else {
                val intent = Intent(context, ProfileActivity::class.java)
                intent.putExtra("EncodedMemberProfileId", memberId)
                return intent
            }
        }
    }
}
