package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.test.AbTestResponse;

/**
 * Asks for the A/B tests the member is in (POST api/AbTest).
 */
public class AbTestRequest extends DataRequest<AbTestResponse> {

    private boolean includeInactive;

    /**
     * The flag is fixed here; there is no setter to change it.
     */
    public AbTestRequest(boolean includeInactive) {
        super(AbTestResponse.class);
        this.includeInactive = includeInactive;
    }
}
