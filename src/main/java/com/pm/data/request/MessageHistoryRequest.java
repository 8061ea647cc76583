/*
 * Asks for the conversation with one member, named by the encoded member id set after
 * construction; until then the id is null.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.interaction.MessageHistoryResponse;

/**
 * Asks for the messages exchanged with a member.
 */
public class MessageHistoryRequest extends DataRequest<MessageHistoryResponse> {

    private String encodedMemberId;

    public MessageHistoryRequest() {
        super(MessageHistoryResponse.class);
    }

    public void setEncodedMemberId(String encodedMemberId) {
        this.encodedMemberId = encodedMemberId;
    }
}
