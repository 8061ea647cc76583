/*
 * Posts a member's data collection event to <host>/api/DataCollectionEvent. The answer carries no
 * model of its own.
 */
package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Records a data collection consent event of a member.
 */
public class DataCollectionEventRequest extends DataRequest<ApiResult> {

    private String encodedMemberId;
    private int siteId;
    private int eventType;

    /**
     * All three values are set once here and go into the body unchanged.
     */
    public DataCollectionEventRequest(String encodedMemberId, int siteId, int eventType) {
        super(ApiResult.class);
        this.encodedMemberId = encodedMemberId;
        this.siteId = siteId;
        this.eventType = eventType;
    }
}
