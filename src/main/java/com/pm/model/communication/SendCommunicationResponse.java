package com.pm.model.communication;

import com.pm.model.core.PublicItem;

/**
 * Answer of a message, flirt, photo like or comment: whether it was delivered.
 */
public class SendCommunicationResponse implements PublicItem {

    /**
     * False unless the answer reports success.
     */
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
