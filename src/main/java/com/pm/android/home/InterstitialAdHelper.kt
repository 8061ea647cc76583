/*
 * Loads a PublisherAdView interstitial into a given view and reports request, success and failure
 * as analytics events. After a successful load, the listener runs a three-second on-screen
 * countdown. Completion is emitted as true on a BehaviorSubject, whether the countdown reaches
 * zero or the load fails. Since the subject is never reset, a subscriber added later still
 * receives the last completion at once.
 */
package com.pm.android.home

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.peoplemedia.ldsplanet.R
import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.analytics.eventTracking.EventBuilder
import com.pm.android.analytics.AnalyticsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class InterstitialAdHelper {

    private val TAG = InterstitialAdHelper::class.java.simpleName
    /**
     * Emits true on each completion; it is shared by every load made through this helper.
     */
    private val adDisplayComplete: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * The most recent listener; each loadInterstitialAd call replaces it.
     */
    private var adListener: InterstitialAdListener? = null

    /**
     * onComplete is called once the countdown reaches zero, or at once if the ad fails to load.
     */
    class InterstitialAdListener(val adView: View, private val onComplete: () -> Unit) : AdListener() {

        private val TAG = InterstitialAdListener::class.java.simpleName
        private val initialCount = 3
        private var countdown = initialCount
        private var countdownDisposable: Disposable? = null

        override fun onAdLoaded() {

            val trackingEvent = EventBuilder()
                    .setEventType(EventType.INTERSTITIAL_AD_SUCCESS)
                    .build()
            AnalyticsManager.getInstance().dispatchEvent(trackingEvent)

            // interval emits 0, 1, 2 and so on, one per second, starting one second after the
            // load; it is observed on the main thread because each tick updates a TextView.
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { updateCountdown(it.toInt(), adView) }
        }

        override fun onAdFailedToLoad(errorCode: Int) {

            Log.v(TAG, "Could not load ad: $errorCode")
            val properties = HashMap<String, String>()
            properties["ErrorCode"] = errorCode.toString()

            val trackingEvent = EventBuilder()
                    .setEventType(EventType.INTERSTITIAL_AD_FAIL)
                    .setParams(properties)
                    .build()
            AnalyticsManager.getInstance().dispatchEvent(trackingEvent)

            onComplete()
        }

        /**
         * Worked example: ticks 0, 1 and 2 set countdown to 2, 1 and 0, so the label reads 2, 1, 0
         * and tick 2 disposes the timer and completes. The countdown > 0 guard keeps the value at
         * 0 if another tick arrives.
         */
        private fun updateCountdown(counter: Int, adView: View) {

            if (countdown > 0) {

                countdown = initialCount - (counter + 1)
            }

            showCountdownLabel(countdown, adView)

            if (countdown == 0) {

                countdownDisposable?.dispose()
                onComplete()
            }
        }

        private fun showCountdownLabel(count: Int, view: View) {

            val label = view.findViewById<View>(R.id.interstitialAdLabel) as TextView
            label.text = label.context.getString(R.string.interstitial_ad_countdown, count)
        }
    }

    fun isInterstitialAdConfigured(context: Context): Boolean {

        // An interstitial counts as configured when the home interstitial ad-unit string resource
        // is not empty.
        return !TextUtils.isEmpty(context.getString(R.string.dblclk_ad_unit_home_interstitial))
    }

    fun loadInterstitialAd(adView: View) {

        // Precondition: adView must contain a PublisherAdView with id interstitialAd, or the cast
        // fails.
        val adContainer = adView.findViewById<View>(R.id.interstitialAd) as PublisherAdView

        val adRequest = PublisherAdRequest.Builder().build()

        adListener = InterstitialAdListener(adView) { -> signalAdComplete() }
        adContainer.adListener = adListener

        // Tracked before loadAd, using the size and unit id already set on the view.
        trackAdRequest(adContainer)
        adContainer.loadAd(adRequest)
    }

    fun signalAdComplete() {

        adDisplayComplete.onNext(true)
    }

    fun getAdDisplayComplete(): BehaviorSubject<Boolean> {

        return adDisplayComplete
    }

    private fun trackAdRequest(adView: PublisherAdView) {

        val properties = HashMap<String, String>()
        properties["Ad Size"] = adView.adSize.toString()
        properties["Ad Unit Id"] = adView.adUnitId

        val trackingEvent = EventBuilder()
                .setEventType(EventType.INTERSTITIAL_AD_REQUESTED)
                .setParams(properties)
                .build()
        AnalyticsManager.getInstance().dispatchEvent(trackingEvent)
    }
}
