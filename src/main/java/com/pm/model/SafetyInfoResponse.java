package com.pm.model;

import com.pm.model.core.PublicItem;

/**
 * Answer of SafetyInfoRequest: whether the member has acknowledged the safety tips.
 */
public class SafetyInfoResponse implements PublicItem {

    /**
     * Defaults to false, so a missing value reads as not acknowledged.
     */
    private boolean acknowledged;

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
