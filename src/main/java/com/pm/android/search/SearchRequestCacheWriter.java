package com.pm.android.search;

import com.pm.android.core.tracking.AppCache;
import com.pm.data.request.SearchRequest;

import io.reactivex.functions.Consumer;

/**
 * Keeps the search request in the session cache, so that later searches reuse the criteria
 * without asking the server again.
 */
public class SearchRequestCacheWriter implements Consumer<SearchRequest> {

    private final AppCache cache;

    public SearchRequestCacheWriter(AppCache cache) {
        this.cache = cache;
    }

    /**
     * A missing cache makes this a no-op, so the stream carries on without storing.
     */
    @Override
    public void accept(SearchRequest searchRequest) {
        if (cache != null) {
            cache.setSearchRequest(searchRequest);
        }
    }
}
