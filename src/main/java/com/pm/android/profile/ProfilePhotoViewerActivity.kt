/*
 * Shows a member's photos full screen. The member id comes from the intent extra, and the pager
 * fragment is added only on a fresh start. The window is laid out under the system bars, and
 * padding keeps the content above the navigation bar. The toolbar from the shared base layout is
 * hidden.
 */
package com.pm.android.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.peoplemedia.ldsplanet.R
import com.pm.android.BaseActivity
import com.pm.android.profile.photo.PhotoPagerFragment
import com.pm.android.ui.helpers.DimensionHelper
import kotlinx.android.synthetic.main.activity_base_layout.*

class ProfilePhotoViewerActivity : BaseActivity() {

    private var memberProfileId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout)

        memberProfileId = intent.getStringExtra("EncodedMemberProfileId")

        // A recreated activity keeps the pager fragment the fragment manager restored.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // The `!!` throws if the extra is missing; createIntent always sets it.
            val newFragment = PhotoPagerFragment.newInstance(memberProfileId!!)
            // The new fragment's tag is still null at this point, so it is added without a tag.
            fragmentTransaction.add(R.id.content_frame, newFragment, newFragment.tag)
            fragmentTransaction.commit()
        }

        // This flag lets the content extend under the system bars, and the bottom padding below
        // keeps the pager clear of the navigation bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        root_view.setPadding(0, 0, 0, DimensionHelper.getNavigationBarHeight(this))

        val appBar = app_toolbar

        // The base layout's toolbar is hidden so the photos fill the screen.
        appBar.visibility = View.GONE
    }

    // Every menu item, including the toolbar's up arrow, is handled as a back press.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        fun createIntent(context: Context, memberId: String): Intent {
            val intent = Intent(context, ProfilePhotoViewerActivity::class.java)
            intent.putExtra("EncodedMemberProfileId", memberId)
            return intent
        }
    }
}
