/*
 * Read-only carrier of an error flag and a member profile, filled by whatever builds the object,
 * since it has no setters.
 */
package com.pm.model.profile;

import com.pm.model.core.PublicItem;

/**
 * Answer of ProfileRequest: another member's profile.
 */
public class ProfileDetailResponse implements PublicItem {

    private boolean isError;
    private MemberProfile profile;

    public boolean getIsError() {
        return isError;
    }

    public MemberProfile getProfile() {
        return profile;
    }
}
