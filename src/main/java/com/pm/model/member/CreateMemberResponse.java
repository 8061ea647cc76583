package com.pm.model.member;

import com.pm.model.core.PublicItem;

/**
 * Answer of CreateMemberRequest: whether the member was created.
 */
public class CreateMemberResponse implements PublicItem {

    /**
     * This stays false unless the parsed answer sets it, so a missing field reads as failure.
     */
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
