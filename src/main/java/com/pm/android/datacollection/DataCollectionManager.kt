/*
 * Turns a server-side data collection policy into on/off settings for the Facebook SDK and
 * AppsFlyer tracking. A request built from locale and zip code is answered on the main thread. A
 * successful response applies the server's default policy; a failed response or an error applies
 * DENY. Each change is reported as an analytics event labelled with the tags below. All state
 * lives in this singleton, and applyPolicy reconfigures the SDKs only on the first result or when
 * the allowed flag flips.
 */
package com.pm.android.datacollection

import android.annotation.SuppressLint
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaApplication
import com.pm.android.analytics.AnalyticsManager
import com.pm.android.analytics.eventTracking.EventBuilder
import com.pm.android.analytics.eventTracking.EventType
import com.pm.android.session.LastKnownProfile
import com.pm.data.ApiResponse
import com.pm.data.DataProviderManager
import com.pm.data.request.DataCollectionRequest
import com.pm.model.datacollection.DataCollectionOptions
import com.pm.model.datacollection.DataCollectionResponse
import io.reactivex.functions.Consumer
import java.util.Locale

object DataCollectionManager {
    /**
     * False until the first policy is applied; until then the SDKs are configured on every result,
     * whatever the stored flag says.
     */
    private var initialized = false
    private var appsFlyerStarted = false
    /**
     * Starts as true, so onFacebookUserEnabled does nothing before a DENY result arrives.
     */
    private var dataCollectionAllowed = true

    private val facebookEnabledTag = "FacebookEnabled"
    private val facebookDisabledTag = "FacebookDisabled"
    private val appsFlyerEnabledTag = "AppsFlyerEnabled"
    private val appsFlyerDisabledTag = "AppsFlyerDisabled"
    private val facebookEnabledByUserTag = "FacebookEnabledByUser"

    /**
     * The subscription is not kept; the result reaches the app only through the two consumer
     * objects.
     */
    @SuppressLint("CheckResult")
    fun sendDataCollectionRequest(locale: String?, zipCode: String) {
        val request = DataCollectionRequest(locale, zipCode)
        DataProviderManager.getInstance().getData(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(DefaultPolicyLoader, DenyOnErrorHandler)
    }

    private fun applyOptions(dataCollectionOptions: DataCollectionOptions) {
        // Example: ALLOW and NONE both count as allowed, and DENY counts as not allowed.
        applyPolicy(dataCollectionOptions == DataCollectionOptions.ALLOW || dataCollectionOptions == DataCollectionOptions.NONE)
    }

    private fun applyPolicy(dataCollectionAllowed: Boolean) {
        // Example: the first result is ALLOW, so both SDKs are enabled; a later DENY disables
        // both; a further DENY changes nothing and sends no tags.
        if (!initialized) {
            updateFacebook(dataCollectionAllowed)
            updateAppsFlyer(dataCollectionAllowed)
        } else {
            if (this.dataCollectionAllowed != dataCollectionAllowed) {
                updateFacebook(dataCollectionAllowed)
                updateAppsFlyer(dataCollectionAllowed)
            }
        }

        // Stored after the SDK calls, so the comparison above always sees the previous policy.
        this.dataCollectionAllowed = dataCollectionAllowed
        this.initialized = true
    }

    private fun updateFacebook(allowed: Boolean) {
        if (allowed) {
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.setAutoLogAppEventsEnabled(true)
            FacebookSdk.fullyInitialize()
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            AppEventsLogger.activateApp(PeopleMediaApplication.getInstance())
            sendAnalyticsTag(facebookEnabledTag)
        } else {
            FacebookSdk.setAutoInitEnabled(false)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            FacebookSdk.setAdvertiserIDCollectionEnabled(false)
            sendAnalyticsTag(facebookDisabledTag)
        }
    }

    /**
     * Enabling calls startTracking every time it runs; the appsFlyerStarted flag records this so
     * that stopTracking is only called after a start.
     */
    fun updateAppsFlyer(allowed: Boolean) {
        if (allowed) {
            val appsFlyerKey = PeopleMediaApplication.getInstance().applicationContext.getString(R.string.apps_flyer_id)
            AppsFlyerLib.getInstance().startTracking(PeopleMediaApplication.getInstance(), appsFlyerKey)
            appsFlyerStarted = true
            sendAnalyticsTag(appsFlyerEnabledTag)
        } else {
            // The disabled tag is sent whether or not tracking had been started.
            if (appsFlyerStarted) {
                AppsFlyerLib.getInstance().stopTracking(true, PeopleMediaApplication.getInstance().applicationContext)
                appsFlyerStarted = false
                sendAnalyticsTag(appsFlyerDisabledTag)
            } else {
                sendAnalyticsTag(appsFlyerDisabledTag)
            }
        }
    }

    /**
     * Used when the user turns Facebook on while collection is denied: the SDK is fully
     * initialized, but auto-init, automatic event logging and advertiser ID collection stay off.
     * If collection is allowed, the call does nothing.
     */
    fun onFacebookUserEnabled() {
        if (!dataCollectionAllowed) {
            FacebookSdk.fullyInitialize()
            FacebookSdk.setAutoInitEnabled(false)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            FacebookSdk.setAdvertiserIDCollectionEnabled(false)
            sendAnalyticsTag(facebookEnabledByUserTag)
        }
    }

    /**
     * Failures, including the manager being absent, never reach the caller; an exception is only
     * logged.
     */
    private fun sendAnalyticsTag(tag: String) {
        try {
            if (AnalyticsManager.getInstance() != null) {
                val event = EventBuilder()
                                .setEventType(EventType.APP_DATA_COLLECTION)
                                .setLabel(tag)
                                .build()
                AnalyticsManager.getInstance().dispatchEvent(event)
            }
        } catch (e: Exception) {
            Log.e("analytics", "Error occurred when sending data analytics tag for data collection policy." + e.localizedMessage)
        }
    }

    /**
     * Asks again for the collection policy of the member's postal code (the policy can differ by
     * state), before photos are taken from the camera or Facebook.
     */
    object StateZipUpdater {
        @JvmStatic
        fun update() {
            // With no profile, location or zip code, the request is sent with an empty zip code.
            val zipCode = LastKnownProfile.getInstance().profile?.location?.zipCode ?: ""
            sendDataCollectionRequest(Locale.getDefault().toString(), zipCode)
        }
    }

    private object DefaultPolicyLoader : Consumer<ApiResponse<DataCollectionResponse>> {
        override fun accept(dataResponse: ApiResponse<DataCollectionResponse>) {
            handlePolicyResponse(dataResponse)
        }

        fun handlePolicyResponse(dataResponse: ApiResponse<DataCollectionResponse>) {
            if (dataResponse.isSuccessful) {
                // The policy name is upper-cased to match the enum; a name with no matching
                // constant makes valueOf throw, and RxJava passes that to DenyOnErrorHandler.
                DataCollectionManager.applyOptions(DataCollectionOptions.valueOf(dataResponse.data.getDefaultPolicy().toUpperCase()))
            } else {
                DataCollectionManager.applyOptions(DataCollectionOptions.DENY)
            }
        }
    }

    private object DenyOnErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e)
        }

        fun handleError(e: Throwable) {
            // The error itself is ignored; any failure applies the DENY policy.
            DataCollectionManager.applyOptions(DataCollectionOptions.DENY)
        }
    }
}
