/*
 * Shows a dialog where the user types either a message or a comment on a photo, and turns that
 * text into a send request. The two newInstance factories choose the mode: a media id makes it a
 * photo comment, and otherwise it is a message that may be a reply with a subject. The dialog
 * sends nothing itself. It emits the built request on messageCompleteObservable for a subscriber
 * to deliver, except that a message from a known unpaid member goes to UpgradeActivity instead.
 * The keyboard is requested when the view is created and hidden on stop and on dismiss.
 */
package com.pm.android.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaApplication
import com.pm.android.core.config.AppSession
import com.pm.android.session.LastKnownProfile
import com.pm.android.ui.helpers.DimensionHelper
import com.pm.android.upgrade.UpgradeActivity
import com.pm.data.request.SendCommunicationRequest
import com.pm.data.request.SendMessageRequest
import com.pm.data.request.SendPhotoCommentRequest
import com.pm.model.Upn
import com.pm.model.member.MemberStatusExtensions
import com.pm.model.profile.MemberProfile
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_message.*
import kotlin.properties.Delegates

class MessageDialog : DialogFragment() {
    /**
     * The mode is set in onCreateView, before onViewCreated and updateHeader read it.
     */
    var type = Type.MESSAGE
        private set
    /**
     * A PublishSubject replays nothing, so a caller must subscribe before the user taps send, or
     * that request is not seen.
     */
    private val messageCompleteSubject: io.reactivex.subjects.PublishSubject<SendCommunicationRequest> = io.reactivex.subjects.PublishSubject.create()
    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    var rootView: View by Delegates.notNull()

    enum class Type {
        MESSAGE,
        PHOTO_COMMENT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_message, container, false)
        // Only the photo-comment factory stores mediaIdKey, so its presence alone selects
        // PHOTO_COMMENT.
        if (arguments?.containsKey(mediaIdKey) == true) {
            type = Type.PHOTO_COMMENT
        }
        showKeyboard()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The text goes to sendMessage or sendPhotoComment according to type; both skip empty
        // text, and the dialog is then dismissed.
        send.setOnClickListener{
            message.let {
                val message = it.text.toString()
                if (TextUtils.isEmpty(message)) {
                    dismiss()
                }
                if (type === Type.MESSAGE) {
                    sendMessage(message)
                } else {
                    sendPhotoComment(message)
                }
                dismiss()
            }
        }

        cancel.setOnClickListener{
            dismiss()
        }

        updateHeader()
    }

    private fun updateHeader() {
        if (type === Type.PHOTO_COMMENT) {
            header.text = getString(R.string.photo_comment)
        } else {
            // The message factory always stores a reply id, so any value other than
            // defaultMissingId, such as 42, gives the reply_to header, while the default gives
            // send_a_message.
            val replyId = arguments?.getInt(replyIdKey, defaultMissingId)
            val recipientUserName = arguments?.getString(recipientUsernameKey)
            header.let {
                if (defaultMissingId != replyId) {
                    it.text = getString(R.string.reply_to, recipientUserName)
                } else {
                    it.text = getString(R.string.send_a_message, recipientUserName)
                }
            }
        }
    }

    override fun onResume() {
        // The dialog spans the screen width less 40 dp, and its height follows its content.
        val dialogWidth = DimensionHelper.getScreenWidth(context) - DimensionHelper.dpToPx(context, 40)
        dialog.window.setLayout(Math.round(dialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onResume()
    }

    override fun onStop() {
        // This hides the keyboard whenever the dialog stops, not only when it is dismissed.
        hideKeyboard()
        super.onStop()
    }

    private fun sendMessage(message: String) {
        if (!TextUtils.isEmpty(message)) {
            val lastMember = LastKnownProfile.getInstance()
            val memberStatus = lastMember.memberStatus
            val request = buildMessageRequest(message)

            val application = PeopleMediaApplication.getInstance()
            // The upgrade screen opens only for an initialized app with a known, unpaid member
            // status. With no status, or before initialization, the request is emitted. In the
            // upgrade branch nothing is emitted to subscribers.
            if (application.isInitialized
                    && memberStatus != null && !MemberStatusExtensions.IsPaidMember(memberStatus)) {
                startUpgrade(request)
            } else {
                messageCompleteSubject.onNext(request)
            }
        }
    }

    private fun sendPhotoComment(message: String) {
        if (!TextUtils.isEmpty(message)) {
            // The site id comes from this app's brand configuration, not from the arguments.
            val request = SendPhotoCommentRequest()
            val recipient = MemberProfile()
            recipient.encodedMemberId = arguments?.getString(recipientIdKey)
            val config = AppSession.getInstance().configuration
            recipient.siteId = config.brandConfig.siteId
            request.recipient = recipient
            request.setText(message)
            // getInt would give 0 for a missing key, but this mode is only chosen when mediaIdKey
            // is present.
            arguments?.let { request.mediaId = it.getInt(mediaIdKey) }
            messageCompleteSubject.onNext(request)
        }
    }

    private fun buildMessageRequest(message: String): SendMessageRequest {
        var subject = arguments?.getString(subjectKey)
        val replyToId = arguments?.getInt(replyIdKey)
        // A reply with a subject (not the noSubjectValue default) gets one "Re: " prefix: every
        // "Re: " already in the subject is removed before prefixing, so "Re: Re: Hi" becomes "Re: Hi".
        if (replyToId != null && replyToId > 0 && !TextUtils.isEmpty(subject) && subject?.startsWith(noSubjectValue) == false) {
            subject = "Re: " + subject?.replace("Re: ", "")
        }
        val request = SendMessageRequest()
        request.setText(message)
        val recipient = MemberProfile()
        recipient.encodedMemberId = arguments?.getString(recipientIdKey)
        val config = AppSession.getInstance().configuration
        recipient.siteId = config.brandConfig.siteId
        request.recipient = recipient
        // noSubjectValue marks a message with no subject, so the request's subject is then left
        // unset.
        if (!subject!!.startsWith(noSubjectValue)) {
            request.subject = subject
        }
        // Only a real message id (above zero) is a reply and is sent as the reply id; the
        // defaultMissingId value -999 is not.
        request.setReplyToId(replyToId?.takeIf { it > 0 })
        request.setIsReply(replyToId != null && replyToId > 0)
        return request
    }

    /**
     * Opens UpgradeActivity with the Profile_Message UPN, the recipient id, and the unsent request
     * as JSON under keyPendingMessage.
     */
    fun startUpgrade(sendMessageRequest: SendMessageRequest) {
        val upgrade = Intent(activity, UpgradeActivity::class.java)
        val upnString = Upn.Profile_Message.toString()
        upgrade.putExtra("UPN", upnString)
        upgrade.putExtra("EncodedMemberProfileId", arguments?.getString(recipientIdKey))
        upgrade.putExtra("keyPendingMessage", UpgradeActivity.toJson(sendMessageRequest))
        startActivity(upgrade)
    }

    /**
     * The subject is exposed as a plain Observable, so callers can subscribe but cannot push
     * requests into it.
     */
    val messageCompleteObservable: Observable<SendCommunicationRequest>
        get() = messageCompleteSubject

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while the message field is still attached
        // to its window.
        hideKeyboard()
        super.dismiss()
    }

    private fun showKeyboard() {
        // The keyboard opens when the dialog's window takes focus, and one already open stays open.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(rootView.findViewById<View>(R.id.message).windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = MessageDialog::class.java.simpleName
        /**
         * defaultMissingId is stored when a message is not a reply, and noSubjectValue when it has
         * no subject; the values that follow are argument Bundle keys.
         */
        val defaultMissingId = -999
        val noSubjectValue = "_noSubject"
        val recipientIdKey = "keyRecipientId"
        val recipientUsernameKey = "keyRecipientUsername"
        val replyIdKey = "keyReplyId"
        val subjectKey = "keySubject"
        val mediaIdKey = "keyMediaId"

        /**
         * Stores no username or reply data, so the header shows the photo_comment text.
         */
        fun newInstance(recipientProfileId: String, mediaId: Int): MessageDialog {
            val messageDialog = MessageDialog()
            val arguments = Bundle()
            arguments.putString(recipientIdKey, recipientProfileId)
            arguments.putInt(mediaIdKey, mediaId)
            messageDialog.arguments = arguments
            return messageDialog
        }

        /**
         * The reply id and subject are always stored, falling back to the defaults, so later reads
         * tell a plain message from a reply by value.
         */
        fun newInstance(recipientProfileId: String, recipientUsername: String, replyId: Int = defaultMissingId, subject: String = noSubjectValue): MessageDialog {
            val messageDialog = MessageDialog()
            val arguments = Bundle()
            arguments.putString(recipientIdKey, recipientProfileId)
            arguments.putString(recipientUsernameKey, recipientUsername)
            arguments.putInt(replyIdKey, replyId)
            arguments.putString(subjectKey, subject)
            messageDialog.arguments = arguments
            return messageDialog
        }
    }
}
