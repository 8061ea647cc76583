package com.pm.data;

import com.pm.model.core.PublicItem;

/**
 * Keeps answers of the requests it can cache; ApiClient reads it before the network unless forced.
 */
public interface DataCache {

    <T extends PublicItem> boolean store(DataRequest<T> request, T response);

    <T extends PublicItem> T load(DataRequest<T> request);
}
