/*
 * Free is 0 and Paid is 1. MemberStatusExtensions compares against Free alone, so Paid and any
 * further constant count as paid.
 */
package com.pm.model.member;

/**
 * Subscription status of a member.
 */
public enum MemberStatus {

    Free(0),
    Paid(1);

    private final int value;

    MemberStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MemberStatus forValue(int value) {
        for (MemberStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No MemberStatus with value " + value);
    }
}
