package com.pm.model.profile;

/**
 * How recently a member was active; the app names no constant of it.
 */
public enum ActivityDate {

    ;

    private final int value;

    ActivityDate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * With no constants declared, the loop never matches, so every value throws
     * IllegalArgumentException.
     */
    public static ActivityDate forValue(int value) {
        for (ActivityDate item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No ActivityDate with value " + value);
    }
}
