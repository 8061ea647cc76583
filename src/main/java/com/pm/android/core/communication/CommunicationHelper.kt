/*
 * Provides the member-interaction actions: it opens block, report and send-message dialogs through
 * a fragment transaction, and it builds flirt, photo-like and favorite requests for
 * DataProviderManager. Each send method records an analytics event tagged with the caller's source
 * string. It then passes its request to a shared pipeline that runs getData on the io scheduler
 * and delivers the result on the Android main thread. Flirt requests carry a trimmed copy of the
 * recipient made by copyRecipient. A caller gets the request's outcome only by subscribing to the
 * returned Observable.
 */
package com.pm.android.core.communication

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaApplication
import com.pm.android.analytics.AnalyticsManager
import com.pm.android.analytics.eventTracking.EventBuilder
import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.fragments.BlockMemberDialog
import com.pm.android.fragments.ReportConcernDialog
import com.pm.android.fragments.SendMessageDialog
import com.pm.data.DataProviderManager
import com.pm.data.request.ManageFavoriteRequest
import com.pm.data.request.SendCommunicationRequest
import com.pm.data.request.SendFlirtRequest
import com.pm.data.request.SendPhotoLikeRequest
import com.pm.model.communication.FlirtCallingFeature
import com.pm.model.communication.FlirtType
import com.pm.model.interaction.FavoriteStatus
import com.pm.model.profile.Gender
import com.pm.model.profile.MemberProfile
import io.reactivex.Observable

class CommunicationHelper {
    /**
     * show(transaction, tag) adds the dialog and commits the transaction begun here, so the caller
     * must not commit it again.
     */
    fun showBlockMemberDialog(fragmentManager: FragmentManager, username: String, profileId: String, recipientSiteId: Int) {
        val transaction = fragmentManager.beginTransaction()
        val dialog = BlockMemberDialog.newInstance(username, profileId, recipientSiteId, false)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
        dialog.show(transaction, DIALOG_BLOCK_MEMBER)
    }

    /**
     * Uses the same steps as showBlockMemberDialog, with ReportConcernDialog under the
     * DIALOG_REPORT_CONCERN tag.
     */
    fun showReportConcernDialog(fragmentManager: FragmentManager, username: String, profileId: String, recipientSiteId: Int) {
        val transaction = fragmentManager.beginTransaction()
        val dialog = ReportConcernDialog.newInstance(username, profileId, recipientSiteId, false)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
        dialog.show(transaction, DIALOG_REPORT_CONCERN)
    }

    /**
     * Unlike the birthday and missing-picture flirts, this sets no flirtId, so the OneClickFlirt
     * feature alone marks the kind of flirt.
     */
    fun sendOneClickFlirt(profile: MemberProfile, tag: String): Observable<Boolean> {
        val request = SendFlirtRequest()
        request.recipient = copyRecipient(profile)
        request.feature = FlirtCallingFeature.OneClickFlirt
        // The event is dispatched here at call time, before the request's result is known, so it
        // is recorded whatever the server answers.
        AnalyticsManager.getInstance().dispatchEvent(
                EventBuilder().setEventType(EventType.FLIRT_SENT).setSource(tag).build()
        )

        return sendRequest(request)
    }

    fun sendBirthdayFlirt(profile: MemberProfile, tag: String): Observable<Boolean> {
        val request = SendFlirtRequest()
        request.flirtId = FlirtType.BirthdayFeature.value
        request.recipient = copyRecipient(profile)
        request.feature = FlirtCallingFeature.BirthdayFeature
        AnalyticsManager.getInstance().dispatchEvent(
                EventBuilder().setEventType(EventType.BIRTHDAY_FLIRT_SENT).setSource(tag).build()
        )

        return sendRequest(request)
    }

    /**
     * The caller's profile goes onto the request without the copyRecipient step that the flirt
     * methods use.
     */
    fun sendPhotoLike(recipient: MemberProfile, mediaId: Int, tag: String): Observable<Boolean> {
        val request = SendPhotoLikeRequest()
        request.recipient = recipient
        request.mediaId = mediaId
        AnalyticsManager.getInstance().dispatchEvent(
                EventBuilder().setEventType(EventType.PHOTO_LIKED).setSource(tag).build()
        )

        return sendRequest(request)
    }

    fun sendMissingPictureFlirt(profile: MemberProfile, tag: String): Observable<Boolean> {
        val request = SendFlirtRequest()
        request.flirtId = FlirtType.MissingPicture.value
        request.recipient = copyRecipient(profile)
        request.feature = FlirtCallingFeature.MissingPicture
        AnalyticsManager.getInstance().dispatchEvent(
                EventBuilder().setEventType(EventType.PICTURE_REQUEST_SENT).setSource(tag).build()
        )

        return sendRequest(request)
    }

    /**
     * The flirt request carries only the recipient's member id, site id and gender; every other
     * field stays at the MemberProfile() default.
     */
    private fun copyRecipient(recipient: MemberProfile): MemberProfile {
        val copy = MemberProfile()
        copy.encodedMemberId = recipient.encodedMemberId
        copy.siteId = recipient.siteId
        copy.gender = recipient.gender

        return copy
    }

    /**
     * Builds the same three-field profile as copyRecipient from raw values, for callers that hold
     * ids but no profile object.
     */
    fun createMemberProfile(profileId: String,
                            recipientSiteId: Int,
                            gender: Gender): MemberProfile {

        val recipient = MemberProfile()
        recipient.encodedMemberId = profileId
        recipient.siteId = recipientSiteId
        recipient.gender = gender

        return recipient
    }

    private fun sendRequest(request: SendCommunicationRequest): Observable<Boolean> {

        // Because the result is observed on the main thread, onNext can touch views. map reduces
        // the response to its isSuccessful flag, and an error from getData reaches onError rather
        // than becoming false.
        return DataProviderManager.getInstance()
                .getData(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(io.reactivex.functions.Function { dataResponse -> dataResponse.isSuccessful() })
    }

    fun showSendMessageDialog(fragmentManager: FragmentManager, username: String, profileId: String) {
        val transaction = fragmentManager.beginTransaction()
        val dialog = SendMessageDialog.newInstance(null, username, profileId, null, null, false)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
        dialog.show(transaction, DIALOG_SEND_MESSAGE)
    }

    /**
     * unFave = true removes the favorite, false adds it; the analytics description comes from the
     * faved or unfaved string chosen here, and the event's source is the caller's tag.
     */
    fun setFavorite(profileId: String,
                    siteId: Int,
                    unFave: Boolean,
                    tag: String): Observable<FavoriteStatus> {

        val request = ManageFavoriteRequest()
        request.encodedMemberId = profileId
        request.setSiteId(siteId)
        // The flag is negated, so unFave = false adds the favorite.
        request.setAddFavorite(!unFave)
        // The description is read from resources when setFavorite is called, not when the response
        // arrives.
        val description = if (unFave)
            PeopleMediaApplication.getInstance().getString(R.string.unfaved)
        else
            PeopleMediaApplication.getInstance().getString(R.string.faved)

        // The final map casts the response data to FavoriteStatus and falls back to
        // FavoriteStatus.None when the data is null or of another type.
        return DataProviderManager.getInstance()
                .getData(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(io.reactivex.functions.Consumer { dataResponse ->
                    if (dataResponse.isSuccessful()) {
                        // This is reached only for a successful response; a failed one goes on to
                        // map with no event logged.
                        val eventType = if (unFave) EventType.UNFAVORITED else EventType.FAVORITED
                        AnalyticsManager.getInstance().dispatchEvent(
                                EventBuilder().setEventType(eventType).setSource(tag).setParams(mapOf("description" to description)).build()
                        )
                    }
                })
                .map(io.reactivex.functions.Function { dataResponse -> dataResponse.data as? FavoriteStatus ?: FavoriteStatus.None })
    }

    /**
     * These are the fragment tags passed to show(), so an open dialog can be found with
     * findFragmentByTag.
     */
    companion object {
        val DIALOG_BLOCK_MEMBER = "block_member"
        val DIALOG_REPORT_CONCERN = "report_concern"
        val DIALOG_SEND_MESSAGE = "send_message"
    }
}
