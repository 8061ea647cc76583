/*
 * Inbound is 0 and Outbound is 1; Interaction.getDirection returns one of them. forValue finds the
 * constant for a code by scanning values() and throws for anything else.
 */
package com.pm.model.interaction;

/**
 * Whether an interaction was received or sent by the member.
 */
public enum InteractionDirection {

    Inbound(0),
    Outbound(1);

    private final int value;

    InteractionDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InteractionDirection forValue(int value) {
        for (InteractionDirection item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No InteractionDirection with value " + value);
    }
}
