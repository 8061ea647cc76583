package com.pm.model.geo;

import com.pm.model.core.PublicItem;

/**
 * Answer of ValidatePostalCodeRequest: whether the postal code exists, and its country code.
 */
public class ValidatePostalCodeResponse implements PublicItem {

    /**
     * False by default, so a missing value reads as invalid.
     */
    private boolean isValid;
    private String countryCode;

    public boolean getIsValid() {
        return isValid;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
