package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.core.Location;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.search.SearchResponse;

/**
 * Asks for members to swipe on ("I'm interested"): the gender sought, place and age range,
 * built from the member's own profile and postal code and then changed by the member.
 */
public class ImInterestedRequest extends DataRequest<SearchResponse> {

    static final int DEFAULT_NUMBER_OF_RESULTS = 20;
    static final int MINIMUM_AGE = 18;
    static final int MAXIMUM_AGE = 120;
    static final int AGE_SPREAD = 10;

    private Gender gender;
    private String zipCode;
    private String countryCode;
    private String stateCode;
    private int minimumAge;
    private int maximumAge;
    private int numberOfResults;

    /**
     * Sets the defaults the public constructor starts from: DefaultOrUnknown gender, ages 18 to
     * 120, 20 results.
     */
    private ImInterestedRequest() {
        super(SearchResponse.class);
        gender = Gender.DefaultOrUnknown;
        minimumAge = MINIMUM_AGE;
        maximumAge = MAXIMUM_AGE;
        numberOfResults = DEFAULT_NUMBER_OF_RESULTS;
    }

    /**
     * Seeks the other gender within ten years of the member's age, around the given postal code
     * (or the profile's own); a null profile seeks anyone aged 18 to 120.
     */
    public ImInterestedRequest(MemberProfile profile, String zipCode) {
        // Must run first so the defaults are in place before the profile narrows them.
        this();
        this.zipCode = zipCode;
        if (profile != null) {
            // A gender other than Male or Female keeps DefaultOrUnknown.
            if (profile.getGender() == Gender.Male) {
                gender = Gender.Female;
            } else if (profile.getGender() == Gender.Female) {
                gender = Gender.Male;
            }
            Location location = profile.getLocation();
            if (location != null) {
                countryCode = location.getCountryCode();
                stateCode = location.getStateProvince();
                // A postal code passed in wins; the profile's is used only when it is null.
                if (this.zipCode == null) {
                    this.zipCode = location.getZipCode();
                }
            }
            // An age of 0 or less keeps the full 18 to 120 range.
            if (profile.getAge() > 0) {
                // Age 25 gives 18 to 35 and age 115 gives 105 to 120; the inner max makes age 5
                // give 18 to 18, not 18 to 15.
                minimumAge = Math.max(MINIMUM_AGE, profile.getAge() - AGE_SPREAD);
                maximumAge = Math.min(MAXIMUM_AGE, Math.max(MINIMUM_AGE, profile.getAge() + AGE_SPREAD));
            }
        }
    }

    public Gender getGender() {
        return gender;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    /**
     * Neither age setter checks the value against 18 to 120 or against the other bound.
     */
    public void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public int getMaximumAge() {
        return maximumAge;
    }

    public void setMaximumAge(int maximumAge) {
        this.maximumAge = maximumAge;
    }

    public int getNumberOfResults() {
        return numberOfResults;
    }
}
