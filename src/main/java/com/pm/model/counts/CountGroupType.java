/*
 * Holds a single group, Inbox, coded 0. CountsCollection.GetGroupNewCount sums the new counts
 * whose group matches one of these constants, and forValue rejects every code but 0.
 */
package com.pm.model.counts;

/**
 * Group that member counts belong to, such as the inbox.
 */
public enum CountGroupType {

    Inbox(0);

    private final int value;

    CountGroupType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CountGroupType forValue(int value) {
        for (CountGroupType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No CountGroupType with value " + value);
    }
}
