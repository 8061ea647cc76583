package com.pm.model.core;

/**
 * A place as the API sends it: city, state or province, country code and postal code.
 */
public class Location {

    /**
     * These fields have only getters; each stays null when the answer leaves it out.
     */
    private String city;
    private String stateProvince;
    private String countryCode;
    private String zipCode;

    public String getCity() {
        return city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }
}
