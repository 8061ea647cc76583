/*
 * Holds one exchange read from the API. type and direction classify it, while sentDate, subject,
 * text and additionalText carry its content, and otherMemberProfile describes the member on the
 * other side. Every field is read-only except read, which setRead changes in place.
 */
package com.pm.model.interaction;

import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.Date;

/**
 * One message, flirt, like, comment, view or favorite between the member and another member.
 */
public class Interaction {

    private long id;
    private InteractionType type;
    private InteractionDirection direction;
    private boolean read;
    private boolean highlight;
    private Date sentDate;
    private String subject;
    private String text;
    private String additionalText;
    private MemberProfile otherMemberProfile;
    private MemberPhoto memberPhoto;

    public long getId() {
        return id;
    }

    public InteractionType getType() {
        return type;
    }

    public InteractionDirection getDirection() {
        return direction;
    }

    public boolean getRead() {
        return read;
    }

    /**
     * Updates this object only; nothing here sends the change to the server.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getHighlight() {
        return highlight;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public MemberProfile getOtherMemberProfile() {
        return otherMemberProfile;
    }

    public MemberPhoto getMemberPhoto() {
        return memberPhoto;
    }
}
