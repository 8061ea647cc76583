/*
 * Read-only fee and tax settings. The tax rate is a boxed Float, so it can be null, while the two
 * flags default to false.
 */
package com.pm.model.upgrade;

/**
 * Fee and tax settings of the upgrade offer.
 */
public class UpgradeDetail {

    private Float salesTaxRate;
    private boolean chargeServiceFee;
    private boolean chargeSalesTax;

    public Float getSalesTaxRate() {
        return salesTaxRate;
    }

    public boolean isChargeServiceFee() {
        return chargeServiceFee;
    }

    public boolean isChargeSalesTax() {
        return chargeSalesTax;
    }
}
