package com.pm.model.match;

/**
 * Action taken on a match; the app names no constant of it.
 */
public enum MatchActionType {

    ;

    private final int value;

    MatchActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * With no constants declared, the loop never matches, so every value throws
     * IllegalArgumentException.
     */
    public static MatchActionType forValue(int value) {
        for (MatchActionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No MatchActionType with value " + value);
    }
}
