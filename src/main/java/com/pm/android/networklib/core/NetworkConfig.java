package com.pm.android.networklib.core;

/**
 * Where and how the app talks to its API: host, API key, site, timeout in seconds, API version,
 * cache duration and user agent. Built by NetworkConfigBuilder.
 */
public class NetworkConfig {

    /**
     * Package-private so NetworkConfigBuilder can set them; outside the package the config is
     * read-only.
     */
    String host;
    String key;
    int siteId;
    /**
     * In seconds; zero or less makes NetworkModule use 30.
     */
    int timeout;
    String version;
    /**
     * In milliseconds.
     */
    long cacheDuration;
    String userAgent;
    boolean debugEnabled;

    NetworkConfig() {
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getVersion() {
        return version;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
