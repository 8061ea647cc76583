/*
 * Shows a server-sent notification message in a full-screen dialog with two buttons. One button
 * opens a web page and closes the dialog; the other only closes it. newInstance stores the message
 * and URL path in the fragment's arguments, and onCreateDialog reads them back each time the
 * dialog view is built, so the dialog must be created through newInstance.
 */
package com.pm.android.notifications

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.peoplemedia.ldsplanet.R
import com.pm.android.core.config.AppSession
import com.pm.model.notifications.SystemNotification

class SystemNotificationDialog : DialogFragment() {

    private val notificationAcceptedSubject = io.reactivex.subjects.PublishSubject.create<Pair<String, String>>()

    companion object {
        private var EXTRA_MESSAGE = "extraMessage"
        private var EXTRA_URL = "extraUrl"

        // Passing values through the arguments bundle, not fields, lets the fragment manager
        // restore them when it recreates the dialog.
        fun newInstance(systemNotification: SystemNotification): SystemNotificationDialog {
            val dialog = SystemNotificationDialog()
            val args = Bundle()
            args.putString(EXTRA_MESSAGE, systemNotification.message)
            args.putString(EXTRA_URL, systemNotification.url)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val root = inflater.inflate(R.layout.system_notification, null)

        val text = root.findViewById<TextView>(R.id.message)
        text.text = arguments?.getString(EXTRA_MESSAGE)

        root.findViewById<View>(R.id.learn_more).setOnClickListener({ view ->
            val domain = AppSession.getInstance().getConfiguration().getBrandConfig().getDomain()
            val url = "https://www." + domain + arguments?.getString(EXTRA_URL)
            val urlIntent = Intent(Intent.ACTION_VIEW)
            urlIntent.data = Uri.parse(url)
            startActivity(urlIntent)
            // Dismissing after launching the browser means the dialog is gone when the user comes
            // back.
            dismiss()
        })

        root.findViewById<View>(R.id.accept).setOnClickListener { view ->
            dismiss()
        }

        return Dialog(activity).apply {
            setContentView(root)
            // The transparent window background lets the layout's own background show, and
            // MATCH_PARENT in both directions makes the dialog cover the whole screen.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
