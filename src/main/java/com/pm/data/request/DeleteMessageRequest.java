/*
 * Names a batch of messages to delete from one folder: the caller sets the folder and adds ids one
 * at a time, then sends the request, whose answer is a DeleteMessageResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.MessageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes messages from a folder.
 */
public class DeleteMessageRequest extends DataRequest<DeleteMessageResponse> {

    private List<Long> messageIds;
    private MessageFolder sourceFolder;

    public DeleteMessageRequest() {
        super(DeleteMessageResponse.class);
        // The list starts empty so addMessageId can append without a null check; duplicate ids are
        // kept as added.
        this.messageIds = new ArrayList<>();
    }

    public void setSourceFolder(MessageFolder sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    public void addMessageId(long messageId) {
        messageIds.add(messageId);
    }
}
