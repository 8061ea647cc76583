/*
 * Handles the actions a user can take on a shown profile (block, report, message, photo request,
 * flirts, photo like, favorite) by calling CommunicationHelper and posting the text to show on a
 * PublishSubject. The owner must set profile before any action has effect and subscribe to
 * getMessages to display results; every handler returns early while profile is null. Network sends
 * go through showResult, which subscribes, hands the Disposable to the addDisposable callback and
 * uses the shared sending flag to allow one pending send at a time.
 */
package com.pm.android.profile

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.view.View
import com.peoplemedia.ldsplanet.R
import com.pm.android.activities.MyPhotosActivity
import com.pm.android.core.communication.CommunicationHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class ProfileActionsPresenter(
        private val tag: String,
        private val fragmentManager: FragmentManager,
        private val addDisposable: (Disposable) -> Unit,
        private val viewPhotos: () -> Unit) : ProfileActionHandler {

    private val actionsRepository = CommunicationHelper()

    /**
     * A PublishSubject delivers only to current subscribers, so messages posted before the view
     * subscribes are dropped.
     */
    private val messageSubject = PublishSubject.create<String>()

    /**
     * Set when showResult subscribes and cleared on the first result or error; showResult starts
     * no new send while it is true.
     */
    private var sending = false

    var profile: ProfileViewModel? = null

    fun getMessages(): PublishSubject<String> {
        return messageSubject
    }

    override fun onBlockMember() {
        val profile = profile ?: return
        // A null username is passed as an empty string.
        actionsRepository.showBlockMemberDialog(fragmentManager, profile.getUsername() ?: "", profile.getEncodedMemberId(), profile.getSiteId())
    }

    override fun onReportConcern() {
        val profile = profile ?: return
        actionsRepository.showReportConcernDialog(fragmentManager, profile.getUsername() ?: "", profile.getEncodedMemberId(), profile.getSiteId())
    }

    override fun onRequestPhoto(view: View) {
        val profile = profile ?: return
        val context = view.context

        // Order matters: an existing photo opens the gallery, a photo-less own profile opens the
        // user's photo screen, and only another member's missing photo sends a request.
        if (profile.hasPrimaryPhoto()) {
            viewPhotos()
        } else if (profile.isSelf) {
            context.startActivity(Intent(context, MyPhotosActivity::class.java))
        } else {
            val message = context.getString(R.string.picture_request_sent)
            actionsRepository.sendMissingPictureFlirt(profile.profile, tag)
                    .showResult(context, message)
        }
    }

    override fun onFlirtClick(view: View) {
        val profile = profile ?: return
        // The flirted button replaces the flirt button once a flirt, birthday or not, is sent.
        profile.isFlirted = true
        // On the member's birthday the flirt is a birthday flirt.
        if (profile.shouldShowBirthdayFlirt) return onBirthdayFlirtClick(view)
        val context = view.context

        val message = context.getString(R.string.flirt_sent)
        actionsRepository.sendOneClickFlirt(profile.profile, tag)
                .showResult(context, message)
    }

    override fun onBirthdayFlirtClick(view: View) {
        val profile = profile ?: return
        val context = view.context

        val message = context.getString(R.string.birthday_flirt_sent)
        actionsRepository.sendBirthdayFlirt(profile.profile, tag)
                .showResult(context, message)
    }

    override fun onSendMessage() {
        val profile = profile ?: return
        actionsRepository.showSendMessageDialog(fragmentManager, profile.getUsername() ?: "", profile.getEncodedMemberId())
    }

    override fun onLikePhotoClick(view: View) {
        val profile = profile ?: return
        val context = view.context

        // An already liked photo is ignored, so repeated taps send no duplicate like; so is a tap
        // while another send is pending, which leaves the photo unliked.
        if (!profile.isPrimaryPhotoLiked() && !sending) {
            val message = context.getString(R.string.photo_liked)
            // Falls back to media id 0 when there is no primary photo or no media id.
            val mediaId = profile.profile.primaryPhoto?.mediaId?.toInt() ?: 0
            actionsRepository.sendPhotoLike(profile.profile, mediaId, tag)
                    .showResult(context, message)
            // The photo is marked liked as soon as the send is started, without waiting for the
            // server's answer.
            profile.likePrimaryPhoto()
        }
    }

    override fun onFavoriteClick(view: View) {
        val profile = profile ?: return
        val context = view.context

        // The current favorite state is sent, and the returned FavoriteStatus is written to
        // whatever profile is set when the answer arrives; this path does not check or set
        // sending.
        addDisposable(actionsRepository.setFavorite(profile.getEncodedMemberId(), profile.getSiteId(), profile.isFavorite(), tag)
                .subscribe(
                        Consumer { favStatus ->
                            this.profile!!.setFavorite(favStatus)
                        },
                        Consumer {
                            messageSubject.onNext(context.getString(R.string.message_something_went_wrong))
                        }))
    }

    /**
     * A true result posts the given success message, false posts the unable-to-receive text and an
     * error posts the network-unavailable text; both callbacks clear sending so the next send can
     * start.
     */
    private fun Observable<Boolean>.showResult(context: Context, message: String) {
        if (!sending) {
            sending = true
            addDisposable(subscribe(
                    Consumer {
                        sending = false
                        if (it) {
                            messageSubject.onNext(message)
                        } else {
                            messageSubject.onNext(context.getString(R.string.message_unable_to_receive))
                        }
                    },
                    Consumer {
                        sending = false
                        messageSubject.onNext(context.getString(R.string.message_network_unavailable))
                    }))
        }
    }
}
