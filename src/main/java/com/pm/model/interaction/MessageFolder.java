/*
 * Six folders coded 0 to 5, from Inbox to Sent. getValue gives a folder's code, and forValue
 * resolves a code back, throwing IllegalArgumentException when no folder has it.
 */
package com.pm.model.interaction;

/**
 * Mail folder of a message.
 */
public enum MessageFolder {

    Inbox(0),
    Messages(1),
    Flirts(2),
    Drafts(3),
    Trash(4),
    Sent(5);

    private final int value;

    MessageFolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageFolder forValue(int value) {
        for (MessageFolder item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No MessageFolder with value " + value);
    }
}
