package com.pm.model.test;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of AbTestRequest: the tests the member is in.
 */
public class AbTestResponse implements PublicItem {

    /**
     * Nothing here assigns it, so it stays null unless parsing fills it.
     */
    private List<AbTest> activeCohorts;

    public List<AbTest> getActiveCohorts() {
        return activeCohorts;
    }
}
