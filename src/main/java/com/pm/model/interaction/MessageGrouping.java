/*
 * None is 0, Flirts is 1 and LikesComments is 2. forValue loops over values() comparing codes, so
 * the lookup works by value, and an unmatched code throws IllegalArgumentException.
 */
package com.pm.model.interaction;

/**
 * Which kind of messages a folder listing keeps.
 */
public enum MessageGrouping {

    None(0),
    Flirts(1),
    LikesComments(2);

    private final int value;

    MessageGrouping(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageGrouping forValue(int value) {
        for (MessageGrouping item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No MessageGrouping with value " + value);
    }
}
