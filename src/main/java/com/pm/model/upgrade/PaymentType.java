package com.pm.model.upgrade;

/**
 * How a purchase is paid.
 */
public enum PaymentType {

    /**
     * There is no forValue here, and CreditCard, at 0, is the only constant.
     */
    CreditCard(0);

    private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
