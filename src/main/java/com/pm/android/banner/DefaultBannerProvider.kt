/*
 * Default banner choice from the last known profile. A member with a photo who is not paid gets
 * UPGRADE, and a member without a photo gets PHOTO_PROMPT. Only paid members with a photo reach
 * the app-launch count.
 */
package com.pm.android.banner

import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.core.events.EventStore
import com.pm.android.session.LastKnownProfile
import com.pm.model.member.MemberStatusExtensions
import io.reactivex.Observable

class DefaultBannerProvider : BannerProvider {
    override fun getBanner(): Observable<BannerType> {
        val lastKnownProfile = LastKnownProfile.getInstance()
        val hasPhoto = (lastKnownProfile.thumbUrl != null)
        val isPaid = MemberStatusExtensions.IsPaidMember(lastKnownProfile.memberStatus)
        val hasRc = lastKnownProfile.hasMessageReadConfirmation()
        val hasHlMessage = lastKnownProfile.hasMessageHighlight()
        val hasHlProfile = lastKnownProfile.hasProfileHighlight()

        // The checks run in order, so PHOTO_PROMPT goes to every member without a photo, paid or
        // not.
        if (hasPhoto && !isPaid) {
            return Observable.just(BannerType.UPGRADE)
        }

        if (!hasPhoto) {
            return Observable.just(BannerType.PHOTO_PROMPT)
        }

        // The profile flags are captured before the count query runs, and the count is passed on
        // as a Long to determineBanner.
        return EventStore.getInstance().countEventsSince2015(EventType.APP_LAUNCH)
                .map { value -> determineBanner(hasRc, hasHlMessage, hasHlProfile, value.toLong()) }
    }
}
