package com.pm.android.networklib.core.auth;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Signs a member in with member name and password; the answer carries the token that later
 * requests send.
 */
public class LoginRequest extends DataRequest<ApiResult> {

    private final String username;
    private final String password;

    public LoginRequest(String username, String password) {
        // LoginActivity only waits for this answer before it loads the profile.
        super(ApiResult.class);
        this.username = username;
        this.password = password;
    }
}
