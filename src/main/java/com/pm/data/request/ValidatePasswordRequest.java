/*
 * Sends a username together with a candidate password, both set after construction; the answer is
 * a MemberValidationResponse, the same type ValidateUsernameRequest expects.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.MemberValidationResponse;

/**
 * Checks a password chosen at registration.
 */
public class ValidatePasswordRequest extends DataRequest<MemberValidationResponse> {

    private String username;
    private String password;

    public ValidatePasswordRequest() {
        super(MemberValidationResponse.class);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
