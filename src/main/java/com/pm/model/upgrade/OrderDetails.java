/*
 * Read-only receipt data: order identifiers, the payment type, the amounts held as BigDecimal for
 * exact money values, and the payment and renewal dates.
 */
package com.pm.model.upgrade;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Receipt of a completed purchase.
 */
public class OrderDetails {

    private String orderNumber;
    private String referenceNumber;
    private PaymentType paymentType;
    private BigDecimal orderTotal;
    private BigDecimal salesTaxAmount;
    /**
     * Stored as received, not derived here from orderTotal plus salesTaxAmount. The three totals
     * are kept as separate values.
     */
    private BigDecimal orderTotalWithSalesTax;
    private BigDecimal renewalAmount;
    /**
     * java.util.Date is mutable, and the getters hand out the held objects themselves, so a caller
     * that changes one changes this receipt.
     */
    private Date paymentDate;
    private Date renewalDate;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public BigDecimal getOrderTotal() {
        return orderTotal;
    }

    public BigDecimal getSalesTaxAmount() {
        return salesTaxAmount;
    }

    public BigDecimal getOrderTotalWithSalesTax() {
        return orderTotalWithSalesTax;
    }

    public BigDecimal getRenewalAmount() {
        return renewalAmount;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public Date getRenewalDate() {
        return renewalDate;
    }
}
