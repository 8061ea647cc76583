package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of MessageHistoryRequest: the messages exchanged with a member.
 */
public class MessageHistoryResponse implements PublicItem {

    /**
     * Nothing here assigns it, so it stays null unless parsing fills it.
     */
    private List<Interaction> messages;

    public List<Interaction> getMessages() {
        return messages;
    }
}
