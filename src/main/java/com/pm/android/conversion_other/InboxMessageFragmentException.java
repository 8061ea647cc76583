package com.pm.android.conversion_other;

import com.pm.model.profile.MemberProfile;

/**
 * Reported when a message thread cannot be loaded or shown; carries the signed-in member's name
 * and the other member so that the report tells whose thread failed.
 */
public class InboxMessageFragmentException extends RuntimeException {

    private String currentMember;
    private MemberProfile otherMember;

    /**
     * Only the message is set here. The member fields stay null until their setters are called, so
     * a report may carry neither member.
     */
    public InboxMessageFragmentException(String message) {
        super(message);
    }

    public String getCurrentMember() {
        return currentMember;
    }

    public void setCurrentMember(String currentMember) {
        this.currentMember = currentMember;
    }

    public MemberProfile getOtherMember() {
        return otherMember;
    }

    public void setOtherMember(MemberProfile otherMember) {
        this.otherMember = otherMember;
    }
}
