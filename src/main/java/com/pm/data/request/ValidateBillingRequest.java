/*
 * Holds the package and card details to be checked, all set after construction;
 * UpgradeMemberRequest extends it with its own fields, and both expect an UpgradeMemberResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.UpgradeMemberResponse;

/**
 * Checks a card for a package without buying it.
 */
public class ValidateBillingRequest extends DataRequest<UpgradeMemberResponse> {

    /**
     * Stays 0 until setPackageId is called.
     */
    private int packageId;
    private String creditCardNumber;
    private String cardholderName;
    /**
     * Month and year are shorts stored as given; no range or format check is made here, so for
     * example 13 as a month passes through.
     */
    private short expirationMonth;
    private short expirationYear;
    private String cvnCode;
    private String zipPostalCode;
    private int paymentType;
    /**
     * Defaults to false unless setAttemptOneClickPurchase(true) is called.
     */
    private boolean attemptOneClickPurchase;
    /**
     * A free-form string, as in GetUpgradePackagesRequest.
     */
    private String siteInfo;

    public ValidateBillingRequest() {
        super(UpgradeMemberResponse.class);
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setExpirationMonth(short expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(short expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCvnCode(String cvnCode) {
        this.cvnCode = cvnCode;
    }

    public void setZipPostalCode(String zipPostalCode) {
        this.zipPostalCode = zipPostalCode;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setAttemptOneClickPurchase(boolean attemptOneClickPurchase) {
        this.attemptOneClickPurchase = attemptOneClickPurchase;
    }

    public void setSiteInfo(String siteInfo) {
        this.siteInfo = siteInfo;
    }
}
