/*
 * Gives the three recorded activities the codes 0 to 2. getValue yields the code, and forValue
 * maps a code back, throwing IllegalArgumentException for any other number.
 */
package com.pm.model.event;

/**
 * Member activity that EventRequest records on the server.
 */
public enum EventType {

    AddProfileView(0),
    AddActivity(1),
    AddEmailClick(2);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EventType forValue(int value) {
        for (EventType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No EventType with value " + value);
    }
}
