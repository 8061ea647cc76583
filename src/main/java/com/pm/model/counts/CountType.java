/*
 * Codes 0 to 2 name the kinds a Count can have; CountsCollection.GetCount returns the first Count
 * whose type equals the requested constant.
 */
package com.pm.model.counts;

/**
 * Kind of a member count (what the count is of).
 */
public enum CountType {

    TodaysMatchesYeses(0),
    Favorites(1),
    Views(2);

    private final int value;

    CountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CountType forValue(int value) {
        for (CountType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Thrown for codes outside 0 to 2.
        throw new IllegalArgumentException("No CountType with value " + value);
    }
}
