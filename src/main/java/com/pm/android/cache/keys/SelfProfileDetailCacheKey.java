/*
 * Gives every self-profile request one constant key, so all such requests share a single cached
 * entry for the default five minutes.
 */
package com.pm.android.cache.keys;

import com.pm.android.cache.CacheKeyGenerator;
import com.pm.data.request.SelfProfileDetailRequest;

public class SelfProfileDetailCacheKey extends CacheKeyGenerator<SelfProfileDetailRequest> {

    @Override
    public CacheKeyGenerator<SelfProfileDetailRequest> newInstance() {
        return new SelfProfileDetailCacheKey();
    }


    @Override
    public String buildKey(SelfProfileDetailRequest dataRequest) {
        return "cacheKey_SelfProfileDetailRequest";
    }
}
