package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.profile.MemberProfile;

/**
 * Base of everything sent to another member (messages, flirts, photo likes and comments,
 * "I'm interested"); its subclass names the call.
 */
public abstract class SendCommunicationRequest extends DataRequest<SendCommunicationResponse> {

    /**
     * Recipient and text stay null until set; subclasses add only their own fields.
     */
    private MemberProfile recipient;
    private String text;

    /**
     * Protected, so only subclasses, each naming its call, create these; all share the
     * SendCommunicationResponse answer.
     */
    protected SendCommunicationRequest() {
        super(SendCommunicationResponse.class);
    }

    public MemberProfile getRecipient() {
        return recipient;
    }

    public void setRecipient(MemberProfile recipient) {
        this.recipient = recipient;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
