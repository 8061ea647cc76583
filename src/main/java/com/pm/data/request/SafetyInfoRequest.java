package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.SafetyInfoResponse;

/**
 * Asks whether the member has acknowledged the safety tips.
 */
public class SafetyInfoRequest extends DataRequest<SafetyInfoResponse> {

    /**
     * Carries no fields; the answer is read as a SafetyInfoResponse.
     */
    public SafetyInfoRequest() {
        super(SafetyInfoResponse.class);
    }
}
