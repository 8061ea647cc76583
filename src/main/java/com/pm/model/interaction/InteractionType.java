/*
 * Eight kinds coded 0 to 7, with Unknown as 0; Interaction.getType returns one. forValue scans the
 * constants for a matching code and throws IllegalArgumentException when none has it.
 */
package com.pm.model.interaction;

/**
 * Kind of an interaction between two members.
 */
public enum InteractionType {

    Unknown(0),
    Message(1),
    Flirt(2),
    PhotoLike(3),
    PhotoComment(4),
    View(5),
    VoteYes(6),
    AddFavorite(7);

    private final int value;

    InteractionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InteractionType forValue(int value) {
        for (InteractionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No InteractionType with value " + value);
    }
}
