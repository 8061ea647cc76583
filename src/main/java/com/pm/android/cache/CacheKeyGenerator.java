package com.pm.android.cache;

import com.pm.data.DataRequest;

/**
 * Turns a request of one type into a cache key and decides how long the entry lives.
 */
public abstract class CacheKeyGenerator<T extends DataRequest> {


    /**
     * Each lookup gets its own instance from here, so subclasses must return a new object rather
     * than this.
     */
    public abstract CacheKeyGenerator<T> newInstance();

    public abstract String buildKey(T dataRequest);


    // Default lifetime of a cached entry: five minutes.
    public long getExpiryMillis() {
        // 5 * 60 * 1000 = 300000 ms.
        return 5 * 60 * 1000;
    }
}
