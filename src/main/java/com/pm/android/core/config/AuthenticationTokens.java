package com.pm.android.core.config;

/**
 * The session's sign-in: the account it belongs to.
 */
public class AuthenticationTokens {

    private final Account account;

    /**
     * Holds only the account, whose id may be null.
     */
    public AuthenticationTokens(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
