/*
 * Posts the member to block to <host>/api/BlockMember; its answer is read as a
 * BlockMemberResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.MemberProfile;

/**
 * Blocks a member for the signed-in member.
 */
public class BlockMemberRequest extends DataRequest<BlockMemberResponse> {

    /**
     * Serialized whole into the body under "memberProfile"; null until setMemberProfile is called.
     */
    private MemberProfile memberProfile;

    public BlockMemberRequest() {
        super(BlockMemberResponse.class);
    }

    public void setMemberProfile(MemberProfile memberProfile) {
        this.memberProfile = memberProfile;
    }
}
