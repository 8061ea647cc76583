package com.pm.android.cache;

import com.pm.android.cache.keys.InterestedRequestCacheKey;
import com.pm.android.cache.keys.SelfProfileDetailCacheKey;
import com.pm.data.DataRequest;
import com.pm.data.request.ImInterestedRequest;
import com.pm.data.request.SelfProfileDetailRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map from request class to key generator; empty until registerKeyGenerators is called.
 */
public class CacheRegistry {

    /**
     * Keyed by exact class; a plain HashMap, so registration and lookups share it without locking.
     */
    private Map<Class<? extends DataRequest>, CacheKeyGenerator> entries;


    private CacheRegistry() {
        entries = new HashMap<>();
    }


    public static CacheRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void registerKeyGenerators() {
        entries.put(SelfProfileDetailRequest.class, new SelfProfileDetailCacheKey());
        // Request types missing here are never cached.
        entries.put(ImInterestedRequest.class, new InterestedRequestCacheKey());
    }


    // Returns a fresh key generator for the given request type, or null if it is not cacheable.
    public CacheKeyGenerator getKeyGenerator(Class<? extends DataRequest> dataRequestClass) {

        CacheKeyGenerator keyGenerator = entries.get(dataRequestClass);

        if (keyGenerator != null) {
            // Hands out a copy so callers never share the registered instance.
            return keyGenerator.newInstance();
        }

        return null;
    }


    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates the instance lazily and once on first getInstance.
         */
        private static final CacheRegistry INSTANCE = new CacheRegistry();
    }
}
