package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.GetPromotionsResponse;

/**
 * Asks for the promotion running for the member.
 */
public class GetPromotionsRequest extends DataRequest<GetPromotionsResponse> {

    /**
     * No fields, so the body is an empty JSON object.
     */
    public GetPromotionsRequest() {
        super(GetPromotionsResponse.class);
    }
}
