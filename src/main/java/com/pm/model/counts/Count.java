package com.pm.model.counts;

/**
 * One member count: its type, the group it belongs to and how many of it are new.
 */
public class Count {

    private CountType type;
    private CountGroupType groupType;
    private int newCount;

    public int getNewCount() {
        return newCount;
    }

    /**
     * Package-private, for the lookups by type and group in CountsCollection.
     */
    CountType getType() {
        return type;
    }

    CountGroupType getGroupType() {
        return groupType;
    }
}
