/*
 * Holds the single Interaction of one message, which getMessage returns as is.
 */
package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

/**
 * Answer of MessageDetailRequest: the message.
 */
public class MessageDetailResponse implements PublicItem {

    private Interaction message;

    public Interaction getMessage() {
        return message;
    }
}
