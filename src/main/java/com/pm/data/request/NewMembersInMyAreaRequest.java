package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.search.SearchResponse;

/**
 * Asks for new members near the member.
 */
public class NewMembersInMyAreaRequest extends DataRequest<SearchResponse> {

    /**
     * No fields, so the body is an empty JSON object.
     */
    public NewMembersInMyAreaRequest() {
        super(SearchResponse.class);
    }
}
