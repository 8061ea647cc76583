package com.pm.android.core.config;

/**
 * The session's sign-in: its token and the account it belongs to.
 */
public class AuthenticationTokens {

    private final String token;
    private final Account account;

    public AuthenticationTokens(String token, Account account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public Account getAccount() {
        return account;
    }
}
