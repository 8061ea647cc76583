/*
 * Caches responses by request type: the shared registry hands out a fresh key generator for the
 * request's runtime class, the generator supplies the key string and expiry, and the store
 * obtained from Ioc holds the value. A request whose class is not registered, or whose key is
 * null, is never stored and always loads as null.
 */
package com.pm.android.cache;

import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.data.DataCache;
import com.pm.data.DataRequest;
import com.pm.model.core.PublicItem;

public class CachedDataStore implements DataCache {
    private DeleteConfirmKey cacheStore;


    public CachedDataStore() {
        cacheStore = Ioc.getInstance().get(DeleteConfirmKey.class);
        // Registration fills the shared registry; running it again on each construction just
        // overwrites the same two map entries.
        CacheRegistry.getInstance().registerKeyGenerators();
    }


    @Override
    public <T extends PublicItem> boolean store(DataRequest<T> dataRequest, T dataResponse) {
        boolean stored = false;

        if (dataRequest != null && dataResponse != null) {

            CacheKeyGenerator keyGenerator = getKeyGenerator(dataRequest);

            if (keyGenerator != null) {

                String key = keyGenerator.buildKey(dataRequest);

                long expiryInMillis = keyGenerator.getExpiryMillis();

                if (key != null) {
                    cacheStore.put(key, dataResponse, expiryInMillis);
                    stored = true;
                }
            }
        }
        // False when either argument is null, the request class is unregistered, or the built key
        // is null.
        return stored;
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T extends PublicItem> T load(DataRequest<T> dataRequest) {

        CacheKeyGenerator keyGenerator = getKeyGenerator(dataRequest);

        if (keyGenerator != null) {

            String key = keyGenerator.buildKey(dataRequest);

            if (key != null) {
                return (T) cacheStore.get(key, dataRequest.getDataType());
            }
        }
        return null;
    }


    private CacheKeyGenerator getKeyGenerator(DataRequest dataRequest) {
        // The registry map is keyed by exact class, so a subclass of a registered request finds no
        // generator.
        return CacheRegistry.getInstance().getKeyGenerator(dataRequest.getClass());
    }
}
