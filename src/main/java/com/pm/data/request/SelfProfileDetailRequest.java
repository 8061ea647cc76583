package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

/**
 * Asks for the signed-in member's own profile at a detail level.
 */
public class SelfProfileDetailRequest extends DataRequest<SelfProfileDetailResponse> {

    /**
     * The detail level is fixed when the request is made.
     */
    private ProfileDetailLevel detailLevel;

    /**
     * There is no setter, so asking for another level needs a new request.
     */
    public SelfProfileDetailRequest(ProfileDetailLevel detailLevel) {
        super(SelfProfileDetailResponse.class);
        this.detailLevel = detailLevel;
    }
}
