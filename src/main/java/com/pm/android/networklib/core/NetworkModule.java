/*
 * Builds an OkHttp client whose connect, read and write timeouts share one value in seconds.
 */
package com.pm.android.networklib.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Supplies the HTTP client for a network config.
 */
public class NetworkModule {

    public OkHttpClient provideClient(NetworkConfig config) {
        // A timeout of zero or less falls back to 30 seconds, so 0 gives 30.
        long timeout = config.getTimeout() > 0 ? config.getTimeout() : 30;
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }
}
