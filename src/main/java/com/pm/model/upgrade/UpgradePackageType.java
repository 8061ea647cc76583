/*
 * Maps each package kind to its integer value and back. None holds 0, and the values run from 0 to
 * 5 without gaps.
 */
package com.pm.model.upgrade;

/**
 * Kind of upgrade package: the subscription or a single paid feature.
 */
public enum UpgradePackageType {

    None(0),
    PrimaryPackage(1),
    MRC(2),
    MessageReadConfirmation(3),
    MessageHighlight(4),
    ProfileHighlight(5);

    private final int value;

    UpgradePackageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order, so 5 gives ProfileHighlight, while 6 or -1 throws
     * IllegalArgumentException.
     */
    public static UpgradePackageType forValue(int value) {
        for (UpgradePackageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No UpgradePackageType with value " + value);
    }
}
