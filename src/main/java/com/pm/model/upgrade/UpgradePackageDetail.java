/*
 * Read-only billing term of a package. The billing type is a plain int, not an enum, so an
 * unexpected code passes through unchecked.
 */
package com.pm.model.upgrade;

import java.math.BigDecimal;

/**
 * One billing term of a package: billing type (2 monthly, 3 whole term), term length and
 * prices.
 */
public class UpgradePackageDetail {

    private int packageId;
    private int packageTermBillingType;
    /**
     * The term value is a short, unlike the int packageMonthlyTermLength on UpgradePackage.
     */
    private short packageTermValue;
    private BigDecimal packageTermPrice;
    private BigDecimal currentTermPrice;
    private BigDecimal savingsOverOneMonth;

    public int getPackageId() {
        return packageId;
    }

    public int getPackageTermBillingType() {
        return packageTermBillingType;
    }

    public short getPackageTermValue() {
        return packageTermValue;
    }

    public BigDecimal getPackageTermPrice() {
        return packageTermPrice;
    }

    public BigDecimal getCurrentTermPrice() {
        return currentTermPrice;
    }

    public BigDecimal getSavingsOverOneMonth() {
        return savingsOverOneMonth;
    }
}
