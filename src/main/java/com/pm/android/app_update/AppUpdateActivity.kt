/*
 * Offers a single button that opens the update URL from AppUpdateManager in whatever app handles
 * it. If no installed app can open that URL, the button opens the store listing for this app's own
 * package name instead.
 */
package com.pm.android.app_update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import com.peoplemedia.ldsplanet.R
import com.pm.android.core.nav.RequiresUserLevel

@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
class AppUpdateActivity : AppCompatActivity() {
    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_app_update)
        val appUpdateManager = AppUpdateManager.getInstance()
        // Read once in onCreate, so the click handler uses the URL as it was when the screen was
        // created.
        val url = appUpdateManager.updateUrl

        val updateButton = findCachedView(R.id.updateButton) as Button
        updateButton.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                startActivity(intent)
            } catch(ex: ActivityNotFoundException) {
                // The fallback link is built from packageName, not from the configured update URL.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        })
    }

    /**
     * Same lookup cache as in BaseActivity: results are kept by id, and a null result is looked up
     * again on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.findViewById<View>(viewId)
            viewCache[viewId] = view
        }
        return view
    }
}
