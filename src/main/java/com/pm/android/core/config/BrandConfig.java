package com.pm.android.core.config;

/**
 * The brand's settings: site, domain, app name, analytics key, and the API host and key.
 */
public interface BrandConfig {

    int getSiteId();

    String getDomain();

    String getAppName();

    String getGoogleAnalyticsKey();

    /**
     * Includes the scheme. BrandConfigImpl builds it from the domain.
     */
    String getHost();

    String getApiKey();
}
