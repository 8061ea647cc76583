/*
 * Carries the registration answers as the JSON body of a POST to <host>/api/CreateMember. The
 * answer's data is read as a CreateMemberResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.profile.Gender;

import java.util.Date;

/**
 * Registers a new member with the registration answers.
 */
public class CreateMemberRequest extends DataRequest<CreateMemberResponse> {

    /**
     * Every field is written into the body by the Gson that NetworkState holds, so the field names
     * are the JSON keys.
     */
    private String username;
    private String password;
    /**
     * How this date appears in the JSON depends on that Gson's date settings.
     */
    private Date birthdate;
    private String emailAddress;
    private String zipCode;
    private String countryCode;
    private Gender gender;
    /**
     * Separate from gender: the member's own gender and the gender they are looking for.
     */
    private Gender genderSeeking;

    /**
     * All fields start out null and are filled through the setters before the request is executed.
     */
    public CreateMemberRequest() {
        super(CreateMemberResponse.class);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setGenderSeeking(Gender genderSeeking) {
        this.genderSeeking = genderSeeking;
    }
}
