/*
 * Ties each profile detail level to its integer code and turns a code back into a level.
 */
package com.pm.model.profile;

/**
 * How much of a profile a request asks for.
 */
public enum ProfileDetailLevel {

    Basics(0),
    Everything(1);

    private final int value;

    ProfileDetailLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order, so 1 gives Everything, and any code other than 0 or 1 throws
     * IllegalArgumentException.
     */
    public static ProfileDetailLevel forValue(int value) {
        for (ProfileDetailLevel item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No ProfileDetailLevel with value " + value);
    }
}
