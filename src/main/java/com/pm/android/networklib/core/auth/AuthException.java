package com.pm.android.networklib.core.auth;

/**
 * The server refused the sign-in or the token that a request carried.
 */
public class AuthException extends RuntimeException {

    /**
     * Its message is shown to the member on the sign-in screen.
     */
    public AuthException(String message) {
        super(message);
    }
}
