/*
 * Maps Ascending and Descending to the codes 0 and 1; forValue searches values() for a code and
 * returns the matching constant.
 */
package com.pm.model.core;

/**
 * Direction in which a list is sorted.
 */
public enum SortDirection {

    Ascending(0),
    Descending(1);

    private final int value;

    SortDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SortDirection forValue(int value) {
        for (SortDirection item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Codes other than 0 and 1 end here.
        throw new IllegalArgumentException("No SortDirection with value " + value);
    }
}
