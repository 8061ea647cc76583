/*
 * Shows a notification snackbar on any subclass screen while it is in the foreground, and caches
 * view lookups. The activity's listener is registered with the notification helper in onResume and
 * removed in onPause. When a notification arrives, the listener posts to the main looper and shows
 * the snackbar inside the view with id notificationSnackbar. On destroy, every subscription in the
 * disposable container is disposed.
 */
package com.pm.android

import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.peoplemedia.ldsplanet.R
import com.pm.android.ui.helpers.NotificationHelper
import com.pm.android.utils.NotificationActionFactory
import java.lang.ref.WeakReference

open class BaseActivity: AppCompatActivity() {
    private var disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Built on first use, so the helper and its actions are created once per activity instance,
     * normally on the first onResume.
     */
    private val notificationHelperLazy = lazy {
        NotificationHelper(this, NotificationActionFactory.buildActions(this))
    }
    /**
     * One listener per activity, so the same object is registered on every resume.
     */
    private val notificationListenerLazy = lazy {
        NotificationListener(this)
    }
    /**
     * Maps view ids to lookup results; a null result is stored, but being null it triggers a fresh
     * lookup on the next call.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        super.onResume()
        getNotificationHelper().registerListener(getNotificationListener())
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so notifications reach the activity only
        // between resume and pause.
        getNotificationHelper().unregisterListener()
    }

    override fun onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose()
            // A disposed CompositeDisposable disposes anything added to it at once, so a fresh
            // container replaces it.
            disposables = io.reactivex.disposables.CompositeDisposable()
        }
        super.onDestroy()
    }

    /**
     * Called from whatever thread the tracking code notifies on, hence the post to the main looper
     * before touching views.
     */
    class NotificationListener(activity: BaseActivity) : com.pm.android.core.tracking.NotificationListener {
        /**
         * A weak reference keeps the listener from holding a destroyed activity; once it is
         * collected, notifications are dropped.
         */
        private val activityRef = WeakReference(activity)
        override fun onNotification() {
            val activity = activityRef.get()
            if (activity != null) {
                // Show the snackbar on the main thread
                Handler(activity.mainLooper).post { activity.showNotificationSnackbar() }
            }
        }
    }

    protected fun showNotificationSnackbar() {
        // Layouts without this id get no snackbar.
        val rootView = findViewById<View>(R.id.notificationSnackbar)
        if (rootView != null) {
            getNotificationHelper().showSnackbar(rootView)
        }
    }

    protected fun getNotificationHelper(): NotificationHelper {
        return notificationHelperLazy.value
    }

    private fun getNotificationListener(): NotificationListener {
        return notificationListenerLazy.value
    }

    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.findViewById<View>(viewId)
            viewCache[viewId] = view
        }
        return view
    }
}
