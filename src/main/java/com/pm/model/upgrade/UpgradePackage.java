/*
 * Read-only description of a purchasable package. It holds an id, type text, a monthly term
 * length, money amounts as BigDecimal, flags that place it in the rate card or mark it as an
 * upsell or a bundle, and two lists of billing terms.
 */
package com.pm.model.upgrade;

import java.math.BigDecimal;
import java.util.List;

/**
 * A package the member can buy, with its billing terms, fees and rate card flags.
 */
public class UpgradePackage {

    private int packageId;
    private String packageTypeDescription;
    private int packageMonthlyTermLength;
    /**
     * Money fields are BigDecimal and are null when absent, unlike the boolean flags, which
     * default to false.
     */
    private BigDecimal serviceFee;
    private BigDecimal taxAmountInitial;
    private boolean oneMonth;
    private boolean upsellPackage;
    private boolean showInRateCard;
    private boolean profileHighlightBundle;
    private boolean mrcBundle;
    private List<UpgradePackageDetail> packageDetails;
    /**
     * The class keeps packageDetails and newPackageDetails side by side and does not choose
     * between them, so callers decide which list to read.
     */
    private List<UpgradePackageDetail> newPackageDetails;

    public int getPackageId() {
        return packageId;
    }

    public String getPackageTypeDescription() {
        return packageTypeDescription;
    }

    public int getPackageMonthlyTermLength() {
        return packageMonthlyTermLength;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getTaxAmountInitial() {
        return taxAmountInitial;
    }

    public boolean isOneMonth() {
        return oneMonth;
    }

    public boolean isUpsellPackage() {
        return upsellPackage;
    }

    public boolean isShowInRateCard() {
        return showInRateCard;
    }

    public boolean isProfileHighlightBundle() {
        return profileHighlightBundle;
    }

    public boolean isMrcBundle() {
        return mrcBundle;
    }

    public List<UpgradePackageDetail> getPackageDetails() {
        return packageDetails;
    }

    public List<UpgradePackageDetail> getNewPackageDetails() {
        return newPackageDetails;
    }
}
