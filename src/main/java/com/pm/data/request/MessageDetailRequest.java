/*
 * Names one message by its id and the folder it sits in; both are set after construction and
 * otherwise stay 0 and null.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.interaction.MessageDetailResponse;
import com.pm.model.interaction.MessageFolder;

/**
 * Asks for one message of a folder.
 */
public class MessageDetailRequest extends DataRequest<MessageDetailResponse> {

    /**
     * A long, the same type DeleteMessageRequest collects its ids in.
     */
    private long messageId;
    private MessageFolder folder;

    public MessageDetailRequest() {
        super(MessageDetailResponse.class);
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setFolder(MessageFolder folder) {
        this.folder = folder;
    }
}
