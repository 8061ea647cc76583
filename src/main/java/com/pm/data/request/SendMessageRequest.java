package com.pm.data.request;

/**
 * Sends a message, possibly as a reply to an earlier one.
 */
public class SendMessageRequest extends SendCommunicationRequest {

    private String subject;
    /**
     * Boxed so it can stay null when not replying. isReply is a separate flag that setting this id
     * does not change.
     */
    private Integer replyToId;
    private boolean isReply;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setReplyToId(Integer replyToId) {
        this.replyToId = replyToId;
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }
}
