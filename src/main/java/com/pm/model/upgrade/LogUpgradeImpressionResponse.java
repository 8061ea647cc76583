package com.pm.model.upgrade;

import com.pm.model.core.PublicItem;

/**
 * Answer of LogUpgradeImpressionRequest: the id of the logged rate card impression.
 */
public class LogUpgradeImpressionResponse implements PublicItem {

    private long impressionId;

    public long getImpressionId() {
        return impressionId;
    }
}
