/*
 * Maps each flirt origin to a fixed int code and back. getValue gives the code, and forValue scans
 * the constants for a code, throwing IllegalArgumentException when none matches.
 */
package com.pm.model.communication;

/**
 * The app feature a flirt was sent from.
 */
public enum FlirtCallingFeature {

    OneClickFlirt(0),
    BirthdayFeature(1),
    MissingPicture(2);

    private final int value;

    FlirtCallingFeature(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FlirtCallingFeature forValue(int value) {
        for (FlirtCallingFeature item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No FlirtCallingFeature with value " + value);
    }
}
