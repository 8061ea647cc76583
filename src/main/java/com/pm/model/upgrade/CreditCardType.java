/*
 * Maps each card brand to an integer id, and fromId turns an id back into a brand.
 */
package com.pm.model.upgrade;

/**
 * Card brand, known by the card number's first digit.
 */
public enum CreditCardType {

    NONE(0),
    VISA(1),
    MC(2),
    DISC(3),
    AMEX(4);

    private final int id;

    CreditCardType(int id) {
        this.id = id;
    }

    /**
     * Scans values() in order, so 0 gives NONE, and any id outside 0 to 4 throws
     * IllegalArgumentException.
     */
    public static CreditCardType fromId(int id) {
        for (CreditCardType item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        throw new IllegalArgumentException("No CreditCardType with id " + id);
    }
}
