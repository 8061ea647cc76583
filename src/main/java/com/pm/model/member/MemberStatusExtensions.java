package com.pm.model.member;

import com.pm.model.profile.MemberProfile;

/**
 * Helpers on a member's status: any known status other than Free counts as paid.
 */
public final class MemberStatusExtensions {

    private MemberStatusExtensions() {
    }

    /**
     * A null status is not paid.
     */
    public static boolean IsPaidMember(MemberStatus status) {
        return status != null && status != MemberStatus.Free;
    }

    /**
     * A null profile, or a profile with a null status, is not paid.
     */
    public static boolean IsPaidMember(MemberProfile profile) {
        return profile != null && IsPaidMember(profile.getMemberStatus());
    }
}
