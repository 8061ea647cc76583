package com.pm.data.request;

/**
 * Buys an upgrade package with a card (the fields of a billing check), from an upgrade path and
 * with an optional promotion.
 */
public class UpgradeMemberRequest extends ValidateBillingRequest {

    /**
     * The int value of the upgrade path, as given by Upn.getValue.
     */
    private int upn;
    private String upnEncodedMemberId;
    /**
     * Stays 0 when no promotion is set.
     */
    private int promotionId;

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
