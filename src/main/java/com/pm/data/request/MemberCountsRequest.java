package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.member.MemberCountsResponse;

/**
 * Asks for the member's counts (new messages, flirts, views, favorites...).
 */
public class MemberCountsRequest extends DataRequest<MemberCountsResponse> {

    /**
     * No fields, so the body is an empty JSON object.
     */
    public MemberCountsRequest() {
        super(MemberCountsResponse.class);
    }
}
