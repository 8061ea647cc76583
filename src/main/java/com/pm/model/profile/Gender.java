/*
 * DefaultOrUnknown is 0, Male is 1 and Female is 2. MemberProfile keeps one, and forValue throws
 * IllegalArgumentException for any code outside 0 to 2.
 */
package com.pm.model.profile;

/**
 * Gender of a member.
 */
public enum Gender {

    DefaultOrUnknown(0),
    Male(1),
    Female(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Gender forValue(int value) {
        for (Gender item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No Gender with value " + value);
    }
}
