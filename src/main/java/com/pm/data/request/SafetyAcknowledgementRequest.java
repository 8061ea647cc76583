package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Records that the member has acknowledged the safety tips.
 */
public class SafetyAcknowledgementRequest extends DataRequest<ApiResult> {

    /**
     * Carries no fields; the answer is read as a bare ApiResult.
     */
    public SafetyAcknowledgementRequest() {
        super(ApiResult.class);
    }
}
