package com.pm.model.upgrade;

import java.util.Date;

/**
 * A running promotion: its id, promo code, text, discount and end.
 */
public class Promotion {

    private int id;
    private String code;
    private String text;
    /**
     * This is an int, so only whole percentages fit.
     */
    private int discountPercent;
    /**
     * Date is mutable and is returned as is, not copied.
     */
    private Date expiration;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public Date getExpiration() {
        return expiration;
    }
}
