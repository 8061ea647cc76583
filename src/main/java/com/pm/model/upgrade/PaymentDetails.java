/*
 * Read-only record of the last card on file: the holder name and the account number as Strings,
 * the brand as a CreditCardType, and the expiry as plain text, with getters only.
 */
package com.pm.model.upgrade;

/**
 * The member's last payment on file, shown for one-click purchase.
 */
public class PaymentDetails {

    private String billingName;
    private String accountNumber;
    private CreditCardType creditCardType;
    private String expirationDate;

    public String getBillingName() {
        return billingName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public CreditCardType getCreditCardType() {
        return creditCardType;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
