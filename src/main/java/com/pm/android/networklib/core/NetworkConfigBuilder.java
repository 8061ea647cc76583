/*
 * Each setter writes straight into one NetworkConfig and returns the builder for chaining; fields
 * never set keep Java's defaults of null, 0 and false.
 */
package com.pm.android.networklib.core;

/**
 * Fluent builder of a NetworkConfig.
 */
public class NetworkConfigBuilder {

    private final NetworkConfig config = new NetworkConfig();

    public NetworkConfigBuilder setHost(String host) {
        config.host = host;
        return this;
    }

    public NetworkConfigBuilder setKey(String key) {
        config.key = key;
        return this;
    }

    public NetworkConfigBuilder setSiteId(int siteId) {
        config.siteId = siteId;
        return this;
    }

    public NetworkConfigBuilder setTimeout(int timeoutSeconds) {
        config.timeout = timeoutSeconds;
        return this;
    }

    public NetworkConfigBuilder setVersion(String version) {
        config.version = version;
        return this;
    }

    /**
     * The value is stored as given, with no check for zero or negative values.
     */
    public NetworkConfigBuilder setCacheDuration(long cacheDurationMillis) {
        config.cacheDuration = cacheDurationMillis;
        return this;
    }

    public NetworkConfigBuilder setUserAgent(String userAgent) {
        config.userAgent = userAgent;
        return this;
    }

    public NetworkConfigBuilder setDebugEnabled(boolean debugEnabled) {
        config.debugEnabled = debugEnabled;
        return this;
    }

    /**
     * Every call returns the same instance, not a copy, so setter calls made after build still
     * change the config already handed out.
     */
    public NetworkConfig build() {
        return config;
    }
}
