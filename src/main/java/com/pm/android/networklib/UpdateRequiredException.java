package com.pm.android.networklib;

/**
 * The server's answer that this version of the app is too old; it names where to get the update.
 */
public class UpdateRequiredException extends RuntimeException {

    private final String updateUrl;

    public UpdateRequiredException(String updateUrl) {
        // The URL is also put in the message, so it shows wherever the exception is logged.
        super("Update required: " + updateUrl);
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
