package com.pm.model.upgrade;

import com.pm.model.core.PublicItem;

/**
 * Answer of UpgradeMemberRequest and ValidateBillingRequest: whether the member was upgraded,
 * the decline message and the receipt.
 */
public class UpgradeMemberResponse implements PublicItem {

    /**
     * Primitive flags read false when never set; declineMessage and receiptDetails read null.
     */
    private boolean isError;
    private boolean upgraded;
    private String declineMessage;
    private OrderDetails receiptDetails;

    public boolean getIsError() {
        return isError;
    }

    public boolean getUpgraded() {
        return upgraded;
    }

    public String getDeclineMessage() {
        return declineMessage;
    }

    public OrderDetails getReceiptDetails() {
        return receiptDetails;
    }
}
