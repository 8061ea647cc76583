/*
 * Holds the banner state that bound views read: the banner type, the latest countdown timestamp
 * and the loaded promotion. Each change calls notifyChange so the views re-read the getters.
 * loadBanner gets a type from BannerManager and passes it to setBannerType, which refreshes and
 * then starts the work for that type: a promotions request for PROMO, or the upgrade countdown for
 * UPGRADE. Countdown ticks reach onTimestamp, which stores them and ends the countdown
 * subscription once the countdown is finished. Subscriptions are registered through addDisposable
 * from BaseViewModel.
 */
package com.pm.android.banner;

import android.content.Context;
import android.util.Log;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.utils.BannerTextUtils;
import com.pm.android.utils.UpgradeUtils;
import com.pm.android.viewmodel.BaseViewModel;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.Promotion;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BannerPresenter extends BaseViewModel {
    private static final String TAG = BannerPresenter.class.getSimpleName();
    /**
     * This is the countdown subscription, also kept here so onTimestamp can dispose it when the
     * countdown finishes. It is null before showUpgrade and after that dispose.
     */
    private Disposable subscription;
    private final io.reactivex.subjects.PublishSubject<List<MemberProfile>> profilesSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Null means no banner type, the same state hide returns to.
     */
    private BannerType bannerType = null;

    private Promotion promotion;
    /**
     * Holds the latest countdown tick, which getBannerText formats. It is 0 until the first tick
     * arrives.
     */
    private long lastSeenTime;

    public BannerPresenter(Context context) {
        super(context);
    }

    public void loadBanner() {
        addDisposable(BannerManager.Companion.getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(bannerType -> {
                    setBannerType(bannerType);
                }));
    }

    public void setBannerType(BannerType bannerType) {
        this.bannerType = bannerType;

        // The refresh comes before the type-specific loading, so views switch banner at once.
        // Promotion and countdown data fill in later through their own refresh calls.
        refresh();

        // Any other type only refreshes, with no loading started.
        if (this.bannerType == BannerType.PROMO) {
            loadPromotion();
        }
        else if (this.bannerType == BannerType.UPGRADE) {
            showUpgrade();
        }
    }

    public BannerType getBannerType() {
        return bannerType;
    }

    /** Tells the bound banner views to show the presenter's current state. */
    public void refresh() {
        notifyChange();
    }

    /** Hides the banner: with no type, no banner layout shows. */
    public void hide() {
        bannerType = null;
        refresh();
    }

    public void showUpgrade() {
        UpgradeUtils.initCountdown();
        observeUpgrades();
    }

    private void observeUpgrades() {
        // Each showUpgrade call replaces this field with a new subscription. The earlier one stays
        // registered through addDisposable.
        subscription = UpgradeUtils.getCountdown().subscribe(timestamp -> {
            onTimestamp(timestamp);
        });

        addDisposable(subscription);
    }

    public String getBannerText() {
        String formattedText = BannerTextUtils.getBannerText(lastSeenTime);
        // Null text falls back to the special-offer string only after the countdown has finished.
        // While it runs, null is returned as is.
        if (formattedText == null && UpgradeUtils.isCountdownFinished()) {
            return getContext().getString(R.string.banner_upgrade_special);
        }
        else {
            return formattedText;
        }
    }

    public void onTimestamp(long timestamp) {
        lastSeenTime = timestamp;
        refresh();

        // onTimestamp is public and can run with no live subscription, hence the checks. After the
        // dispose and reset, later calls only store the time and refresh.
        if (subscription != null && !subscription.isDisposed() && UpgradeUtils.isCountdownFinished()) {
            try {
                subscription.dispose();
                subscription = null;
            }
            catch (Exception ex) {
                Log.v(TAG, "Unable to unsubscribe");
            }
        }
    }

    private void loadPromotion() {
        GetPromotionsRequest request = new GetPromotionsRequest();
        addDisposable(ApiClient.getInstance()
                .execute(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promotionsResponseApiResponse -> {
                    onPromotions(promotionsResponseApiResponse);
                }));
    }

    private void onPromotions(ApiResponse<GetPromotionsResponse> response) {
        // A null or failed response keeps the earlier promotion, null at first, but views are
        // still refreshed.
        if (response != null && response.isSuccessful()) {
            promotion = response.getData().getPromotion();
        }

        refresh();
    }

    public String getDiscountText() {
        // Returns "" while no promotion is loaded, otherwise the percent as digits; for example,
        // 25 gives "25".
        return promotion != null ? String.valueOf(promotion.getDiscountPercent()) : "";
    }

}
