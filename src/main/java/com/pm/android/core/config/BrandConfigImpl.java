/*
 * Holds one brand's settings, read once from Android resources when the object is built; each
 * getter then returns the stored value without reading resources again. The host is not stored but
 * is built from the domain on every call.
 */
package com.pm.android.core.config;

import android.content.Context;

import com.peoplemedia.ldsplanet.R;

public class BrandConfigImpl implements BrandConfig {

    private int siteId;
    private String domain;
    private String appName;
    private String facebookAppId;
    private String facebookDisplayName;
    private String googleAnalyticsKey;
    private String gcmSenderId;
    private String kochavaId;
    private String apiKey;

    /**
     * Needs a Context whose resources define every key read here; the app name comes from the
     * model module's R class and the rest from the app's own.
     */
    public BrandConfigImpl(Context context) {
         siteId = context.getResources().getInteger(R.integer.site_id);
         domain = context.getString(R.string.domain);
         appName = context.getString(com.pm.model.R.string.app_name);
         facebookAppId = context.getString(R.string.facebook_app_id);
         facebookDisplayName = context.getString(R.string.facebook_display_name);
         googleAnalyticsKey = context.getString(R.string.google_analytics_key);
         gcmSenderId = context.getString(R.string.gcm_sender_id);
         kochavaId = context.getString(R.string.kochava_id);
         apiKey = context.getString(R.string.api_key);
    }

    @Override
    public int getSiteId() {
        return siteId;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    /** The API is served from the brand's www host. */
    @Override
    public String getHost() {
        return "http://www." + domain;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }
}
