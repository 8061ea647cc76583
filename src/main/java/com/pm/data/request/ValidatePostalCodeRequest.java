/*
 * Checks a postal code against a country code, both fixed at construction and stored as given,
 * with no trimming or case change.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;

/**
 * Checks a postal code in a country.
 */
public class ValidatePostalCodeRequest extends DataRequest<ValidatePostalCodeResponse> {

    private String zipCode;
    private String countryCode;

    public ValidatePostalCodeRequest(String zipCode, String countryCode) {
        super(ValidatePostalCodeResponse.class);
        this.zipCode = zipCode;
        this.countryCode = countryCode;
    }
}
