/*
 * Read-only carrier of the signed-in member's own profile answer. Each field has only a getter, so
 * every value comes from whatever fills the object, and any absent field stays null or false.
 */
package com.pm.model.profile;

import com.pm.model.core.PublicItem;
import com.pm.model.member.MemberStatus;

/**
 * Answer of SelfProfileDetailRequest: the signed-in member's profile, status, postal code and
 * auto-login details.
 */
public class SelfProfileDetailResponse implements PublicItem {

    private boolean isError;
    private MemberProfile profile;
    private MemberStatus status;
    /**
     * Kept as a String, so any leading zeros in the code survive.
     */
    private String zipCode;
    private AutoLoginDetail autoLoginDetail;

    public boolean getIsError() {
        return isError;
    }

    public MemberProfile getProfile() {
        return profile;
    }

    public MemberStatus getStatus() {
        return status;
    }

    public String getZipCode() {
        return zipCode;
    }

    public AutoLoginDetail getAutoLoginDetail() {
        return autoLoginDetail;
    }
}
