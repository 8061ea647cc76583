/*
 * Wraps one CountsCollection, which answers per-type counts through GetCount and per-group totals
 * through GetGroupNewCount.
 */
package com.pm.model.member;

import com.pm.model.core.PublicItem;
import com.pm.model.counts.CountsCollection;

/**
 * Answer of MemberCountsRequest: the member's counts.
 */
public class MemberCountsResponse implements PublicItem {

    private CountsCollection counts;

    public CountsCollection getCounts() {
        return counts;
    }
}
