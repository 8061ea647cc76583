package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of MessageSummaryRequest: one page of a folder and the folder's total.
 */
public class MessageSummaryResponse implements PublicItem {

    private List<Interaction> messages;
    /**
     * This counts the whole folder, so more pages remain while it exceeds the number of messages
     * fetched so far.
     */
    private int totalResults;

    public List<Interaction> getMessages() {
        return messages;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
