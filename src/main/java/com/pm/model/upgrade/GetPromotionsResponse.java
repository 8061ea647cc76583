package com.pm.model.upgrade;

import com.pm.model.core.PublicItem;

/**
 * Answer of GetPromotionsRequest: the running promotion and whether to notify the member of it.
 */
public class GetPromotionsResponse implements PublicItem {

    private Promotion promotion;
    private boolean showNotification;

    public Promotion getPromotion() {
        return promotion;
    }

    /**
     * This is separate from promotion, and nothing here keeps it false when promotion is null.
     */
    public boolean showNotification() {
        return showNotification;
    }
}
