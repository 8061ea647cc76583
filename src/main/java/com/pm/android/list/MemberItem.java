package com.pm.android.list;

import com.pm.model.profile.MemberProfile;

/**
 * A member's entry in a member list.
 */
public class MemberItem implements ListItem {

    /**
     * The shown profile, set once when the entry is built.
     */
    private final MemberProfile profile;

    public MemberItem(MemberProfile profile) {
        this.profile = profile;
    }

    public MemberProfile getProfile() {
        return profile;
    }
}
