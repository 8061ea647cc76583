/*
 * Sends one username, set after construction, to be checked; it shares MemberValidationResponse
 * with ValidatePasswordRequest, which sends a password too.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.MemberValidationResponse;

/**
 * Checks whether a username is valid and free.
 */
public class ValidateUsernameRequest extends DataRequest<MemberValidationResponse> {

    private String username;

    public ValidateUsernameRequest() {
        super(MemberValidationResponse.class);
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
