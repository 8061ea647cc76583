package com.pm.android.search;

import com.pm.data.ApiResponse;
import com.pm.data.request.SearchRequest;
import com.pm.model.search.SearchCriteriaResponse;

/**
 * Turns the member's saved search criteria into a search request.
 */
public final class SearchCriteriaMapper {

    private SearchCriteriaMapper() {
    }

    /**
     * The request carries the saved country, state and zip code; a failed or empty answer gives a
     * request without a location, which the search then takes from the member's profile.
     */
    public static SearchRequest mapCriteriaResponse(ApiResponse<SearchCriteriaResponse> response) {
        SearchRequest request = new SearchRequest();
        // A failed answer, or one without data, leaves every location field unset.
        if (response != null && response.isSuccessful() && response.getData() != null) {
            SearchCriteriaResponse criteria = response.getData();
            // Each field is copied as it is, nulls included, so a partial location can be sent.
            request.setCountryCode(criteria.getCountryCode());
            request.setStateCode(criteria.getStateCode());
            request.setZipCode(criteria.getZipCode());
        }
        return request;
    }
}
