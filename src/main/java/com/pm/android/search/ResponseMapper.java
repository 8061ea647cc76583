package com.pm.android.search;

import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SearchRequest;
import com.pm.model.search.SearchResponse;

import io.reactivex.Observable;

/**
 * Runs a search request and answers with the page of members it found.
 */
public final class ResponseMapper {

    private ResponseMapper() {
    }

    public static Observable<ApiResponse<SearchResponse>> mapSearchResults(SearchRequest request) {
        // Returns the client's Observable as it is; no mapping and no scheduler are added.
        return ApiClient.getInstance().execute(request);
    }
}
