/*
 * Contract between the upgrade screens and their host. The screens read the shared UpgradeContext,
 * the chosen package and the entered card details, then call methods to advance, pay, finish or
 * leave the flow. Card details go in through setPaymentInformation and come back through the
 * matching getters. A pending message is exposed as a String and, through parsePendingMessageJson,
 * as an Observable of SendMessageRequest.
 */
package com.pm.model.upgrade;

import com.pm.data.request.SendMessageRequest;

import io.reactivex.Observable;

import java.math.BigDecimal;

/**
 * The host of the upgrade flow (UpgradeActivity): its screens read the chosen package and card
 * details from it and ask it to move on, purchase, finish or leave the flow.
 */
public interface UpgradeManager {

    UpgradeContext getUpgradeContext();

    String getEncodedMemberId();

    void showFragments();

    void submitOneClick();

    void setPackageOnly(UpgradePackage upgradePackage, boolean hasLastPayment, boolean chargeServiceFee,
            PaymentDetails lastPayment);

    void setPackage(UpgradePackage upgradePackage, boolean hasLastPayment, boolean chargeServiceFee,
            PaymentDetails lastPayment);

    UpgradePackage getSelectedUpgradePackage();

    void showRegularPaymentInformation();

    void showPaymentInformation();

    /**
     * Expiry month, expiry year and CVN are passed as shorts, and the getters below return them in
     * the same type.
     */
    void setPaymentInformation(String cardNumber, String cardHolderName, short expirationMonth, short expirationYear,
            short cvn, String billingZipcode);

    void upgradeFinished();

    void escapeUpgradeDueToError();

    void restartUpgradeFlow();

    void upgradeOneClick();

    void upgrade();

    UpgradePackageType getPreferredPackageType();

    PaymentDetails getLastPayment();

    String getCardNumber();

    CreditCardType getCardType();

    String getCardHolderName();

    short getExpirationMonth();

    short getExpirationYear();

    short getCvn();

    String getBillingZipcode();

    int getPackageId();

    BigDecimal getPackageTotal();

    boolean getChargeServiceFee();

    OrderDetails getReceiptDetails();

    void setPromotion(Promotion promotion);

    Promotion getPromotion();

    String getPendingMessageToSend();

    Observable<SendMessageRequest> parsePendingMessageJson();
}
