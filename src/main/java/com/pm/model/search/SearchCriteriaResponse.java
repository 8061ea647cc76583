/*
 * Read-only carrier of the saved search location as three string codes: country, state and postal
 * code.
 */
package com.pm.model.search;

import com.pm.model.core.PublicItem;

/**
 * Answer of SearchCriteriaRequest: the member's saved search criteria.
 */
public class SearchCriteriaResponse implements PublicItem {

    private String countryCode;
    private String stateCode;
    /**
     * A String keeps any leading zeros of the code.
     */
    private String zipCode;

    public String getCountryCode() {
        return countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getZipCode() {
        return zipCode;
    }
}
