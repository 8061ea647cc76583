package com.pm.model.counts;

import java.util.List;

/**
 * The member's counts (new flirts, views, favorites...) as the API sends them, with
 * lookups by count type and by group.
 */
public class CountsCollection {

    private List<Count> counts;

    /** The count of this type, or an empty count (0 new) when the API sent none. */
    public Count GetCount(CountType countType) {
        // A null list is treated as empty.
        if (counts != null) {
            for (Count count : counts) {
                // Null entries are skipped; when a type appears twice, the first one wins.
                if (count != null && count.getType() == countType) {
                    return count;
                }
            }
        }
        return new Count();
    }

    /** The sum of the new counts of every count in this group. */
    public int GetGroupNewCount(CountGroupType groupType) {
        int total = 0;
        if (counts != null) {
            for (Count count : counts) {
                // Null entries are skipped and every count of the group is added, duplicates
                // included. The sum is a plain int with no overflow check.
                if (count != null && count.getGroupType() == groupType) {
                    total += count.getNewCount();
                }
            }
        }
        return total;
    }
}
