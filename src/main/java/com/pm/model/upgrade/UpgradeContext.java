/*
 * Mutable holder of the upgrade flow's shared state. Screens set values as the member moves
 * through the flow and read them back later. The upsell counts as available only when both the
 * upsell package and its billing detail are set, so those two setters belong together. Values that
 * mirror the upgrade detail, such as chargeServiceFee, are stored separately and are not refreshed
 * from upgradeDetails.
 */
package com.pm.model.upgrade;

import com.pm.model.Upn;

/**
 * State of one run of the upgrade flow that its screens share: where it started, the upsell on
 * offer, one-click, fees, tax and the last payment. It is kept across restarts as JSON.
 */
public class UpgradeContext {

    private Upn upn;
    /**
     * Where the flow started, held as a plain String.
     */
    private String originalActivity;
    private boolean oneClick;
    /**
     * Keep this spelling the same in the field and in both accessors. A rename changes the key it
     * is stored under in the JSON copy, so contexts saved earlier would no longer load this value.
     */
    private String purchaseStateProvice;
    private UpgradeDetail upgradeDetails;
    private UpgradePackage availableUpsellPackage;
    private UpgradePackageDetail availableUpsellPackageDetail;
    /**
     * Separate from UpgradeDetail.isChargeServiceFee. setChargeServiceFee is the only way to
     * change it here.
     */
    private boolean chargeServiceFee;
    private PaymentDetails lastPayment;
    private String salesTaxText;

    public void setUpn(Upn upn) {
        this.upn = upn;
    }

    public String getOriginalActivity() {
        return originalActivity;
    }

    public void setOriginalActivity(String originalActivity) {
        this.originalActivity = originalActivity;
    }

    public boolean isOneClick() {
        return oneClick;
    }

    public void setOneClick(boolean oneClick) {
        this.oneClick = oneClick;
    }

    public String getPurchaseStateProvice() {
        return purchaseStateProvice;
    }

    public void setPurchaseStateProvice(String purchaseStateProvice) {
        this.purchaseStateProvice = purchaseStateProvice;
    }

    public UpgradeDetail getUpgradeDetails() {
        return upgradeDetails;
    }

    public void setUpgradeDetails(UpgradeDetail upgradeDetails) {
        this.upgradeDetails = upgradeDetails;
    }

    public UpgradePackage getAvailableUpsellPackage() {
        return availableUpsellPackage;
    }

    public void setAvailableUpsellPackage(UpgradePackage availableUpsellPackage) {
        this.availableUpsellPackage = availableUpsellPackage;
    }

    public UpgradePackageDetail getAvailableUpsellPackageDetail() {
        return availableUpsellPackageDetail;
    }

    public void setAvailableUpsellPackageDetail(UpgradePackageDetail availableUpsellPackageDetail) {
        this.availableUpsellPackageDetail = availableUpsellPackageDetail;
    }

    public boolean isChargeServiceFee() {
        return chargeServiceFee;
    }

    public void setChargeServiceFee(boolean chargeServiceFee) {
        this.chargeServiceFee = chargeServiceFee;
    }

    public PaymentDetails getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(PaymentDetails lastPayment) {
        this.lastPayment = lastPayment;
    }

    public String getSalesTaxText() {
        return salesTaxText;
    }

    public void setSalesTaxText(String salesTaxText) {
        this.salesTaxText = salesTaxText;
    }

    /** True when an upsell package and its monthly billing term are on offer. */
    public boolean shouldShowUpSell() {
        // Both fields must be non-null. For example, a package set together with a null detail
        // still returns false and hides the upsell.
        return availableUpsellPackage != null && availableUpsellPackageDetail != null;
    }
}
