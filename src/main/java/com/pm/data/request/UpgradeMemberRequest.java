package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.UpgradeMemberResponse;

/**
 * Buys an upgrade package with a card, from an upgrade path and with an optional promotion.
 */
public class UpgradeMemberRequest extends DataRequest<UpgradeMemberResponse> {

    private int packageId;
    private String creditCardNumber;
    private String cardholderName;
    private short expirationMonth;
    private short expirationYear;
    private String cvnCode;
    private String zipPostalCode;
    private int paymentType;
    private boolean attemptOneClickPurchase;
    private String siteInfo;
    private int upn;
    private String upnEncodedMemberId;
    private int promotionId;

    public UpgradeMemberRequest() {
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

    public void setUpn(int upn) {
        this.upn = upn;
    }

    public void setUpnEncodedMemberId(String upnEncodedMemberId) {
        this.upnEncodedMemberId = upnEncodedMemberId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }
}
