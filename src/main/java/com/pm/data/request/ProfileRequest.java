/*
 * Asks for one member's profile by encoded member id at a detail level; the one-argument
 * constructor delegates with ProfileDetailLevel.Everything.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

/**
 * Asks for another member's profile, in full unless a detail level is given.
 */
public class ProfileRequest extends DataRequest<ProfileDetailResponse> {

    private String encodedMemberId;
    private ProfileDetailLevel detailLevel;

    public ProfileRequest(String encodedMemberId) {
        this(encodedMemberId, ProfileDetailLevel.Everything);
    }

    /**
     * The detail level is stored as given, so passing null here does not fall back to Everything.
     */
    public ProfileRequest(String encodedMemberId, ProfileDetailLevel detailLevel) {
        super(ProfileDetailResponse.class);
        this.encodedMemberId = encodedMemberId;
        this.detailLevel = detailLevel;
    }
}
