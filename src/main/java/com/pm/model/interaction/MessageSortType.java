/*
 * Six sort orders coded 0 to 5, with None first. getValue exposes the code, and forValue converts
 * a code back, throwing IllegalArgumentException for numbers outside that range.
 */
package com.pm.model.interaction;

/**
 * Order of a folder listing.
 */
public enum MessageSortType {

    None(0),
    NeedsReply(1),
    Unread(2),
    Username(3),
    DateSent(4),
    Online(5);

    private final int value;

    MessageSortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageSortType forValue(int value) {
        for (MessageSortType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No MessageSortType with value " + value);
    }
}
