package com.pm.model.datacollection;

import com.pm.model.core.PublicItem;

/**
 * Answer of DataCollectionRequest: the default data collection policy ("Allow", "Deny" or
 * "None") for the member's locale.
 */
public class DataCollectionResponse implements PublicItem {

    /**
     * Kept as sent, in mixed case; upper-case it before matching DataCollectionOptions.
     */
    private String defaultPolicy;

    public String getDefaultPolicy() {
        return defaultPolicy;
    }
}
