/*
 * Builds interested-request cache keys from every search field, so requests that differ in any one
 * field are cached apart, and keeps those entries ten minutes instead of the default five.
 */
package com.pm.android.cache.keys;

import com.pm.android.cache.CacheKeyGenerator;
import com.pm.data.request.ImInterestedRequest;

public class InterestedRequestCacheKey extends CacheKeyGenerator<ImInterestedRequest> {


    @Override
    public CacheKeyGenerator<ImInterestedRequest> newInstance() {
        return new InterestedRequestCacheKey();
    }


    /**
     * getGender() must be non-null because name() is called on it; a null zip, country or state
     * code is written into the key as the text null.
     */
    @Override
    public String buildKey(ImInterestedRequest dataRequest) {
        // Fields are joined with a separator, so ages 1 and 23 and ages 12 and 3 give two keys.
        return "cacheKey_ImInterestedRequest" +
                dataRequest.getGender().name() + "_" +
                dataRequest.getZipCode() + "_" +
                dataRequest.getCountryCode() + "_" +
                dataRequest.getStateCode() + "_" +
                String.valueOf(dataRequest.getMinimumAge()) + "_" +
                String.valueOf(dataRequest.getMaximumAge()) + "_" +
                String.valueOf(dataRequest.getNumberOfResults());
    }


    @Override
    public long getExpiryMillis() {
        // 10 × 60 × 1000 = 600000 ms, small enough for int arithmetic before it widens to long.
        return 10 * 60 * 1000;
    }
}
