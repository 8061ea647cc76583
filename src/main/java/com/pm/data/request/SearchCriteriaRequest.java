package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.search.SearchCriteriaResponse;

/**
 * Asks for the member's saved search criteria.
 */
public class SearchCriteriaRequest extends DataRequest<SearchCriteriaResponse> {

    /**
     * Carries no fields; the answer is read as a SearchCriteriaResponse.
     */
    public SearchCriteriaRequest() {
        super(SearchCriteriaResponse.class);
    }
}
