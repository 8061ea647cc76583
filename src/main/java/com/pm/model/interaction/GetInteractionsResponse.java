package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of GetInteractionsRequest: one page of interactions.
 */
public class GetInteractionsResponse implements PublicItem {

    private List<Interaction> interactions;

    /**
     * Returns the list it holds, not a copy, so changes by callers change this response.
     */
    public List<Interaction> getInteractions() {
        return interactions;
    }
}
