package com.pm.android.cache.keys;

import com.pm.android.cache.CacheKeyGenerator;
import com.pm.data.request.ImInterestedRequest;

public class InterestedRequestCacheKey extends CacheKeyGenerator<ImInterestedRequest> {


    @Override
    public CacheKeyGenerator<ImInterestedRequest> newInstance() {
        return new InterestedRequestCacheKey();
    }


    @Override
    public String buildKey(ImInterestedRequest dataRequest) {
        // Fields are joined without separators, so different field values can produce the same
        // key, e.g. ages 1 and 23 versus 12 and 3 both give "123".
        return "cacheKey_ImInterestedRequest" +
                dataRequest.getGender().name() +
                dataRequest.getZipCode() +
                dataRequest.getCountryCode() +
                dataRequest.getStateCode() +
                String.valueOf(dataRequest.getMinimumAge()) +
                String.valueOf(dataRequest.getMaximumAge()) +
                String.valueOf(dataRequest.getNumberOfResults());
    }


    @Override
    public long getExpiryMillis() {
        // Overrides the default: 10 * 60 * 1000 = 600000 ms.
        return 10 * 60 * 1000;
    }
}
