/*
 * Chooses the banner type for the current member. Paid members get whatever the configured
 * BannerProvider emits. Non-paid members first trigger a promotions request: an active discount
 * yields PROMO, and any other outcome falls back to the same provider.
 */
package com.pm.android.banner

import com.pm.android.core.config.AppSession
import com.pm.android.session.LastKnownProfile
import com.pm.data.ApiResponse
import com.pm.data.DataProviderManager
import com.pm.data.request.GetPromotionsRequest
import com.pm.model.member.MemberStatusExtensions
import com.pm.model.upgrade.GetPromotionsResponse
import io.reactivex.Observable

class BannerManager {
    companion object {
        fun getBanner(): Observable<BannerType> {
            val profile = LastKnownProfile.getInstance()
            val isPaidMember = MemberStatusExtensions.IsPaidMember(profile.memberStatus)
            val bannerProvider = AppSession.getInstance().configuration.appBehavior.bannerProvider

            if (!isPaidMember) {
                // Only non-paid members reach this request; flatMap turns each response into the
                // banner chosen by resolveBanner.
                return DataProviderManager.getInstance().getData(GetPromotionsRequest())
                    .flatMap { dataResponse -> resolveBanner(dataResponse, bannerProvider) }
            }

            return bannerProvider.getBanner()
        }

        private fun resolveBanner(dataResponse: ApiResponse<GetPromotionsResponse>?, bannerProvider: BannerProvider): Observable<BannerType> {
            // Example: a successful response with discountPercent 20 gives PROMO, while a null
            // response, a failed one, no promotion, or discountPercent 0 all fall through to the
            // provider.
            if (dataResponse != null && dataResponse.isSuccessful) {
                if (dataResponse.data.promotion != null && dataResponse.data.promotion.discountPercent > 0) {
                    return Observable.just(BannerType.PROMO)
                }
            }

            return bannerProvider.getBanner()
        }
    }
}
