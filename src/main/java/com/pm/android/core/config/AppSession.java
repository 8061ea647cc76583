package com.pm.android.core.config;

import com.pm.android.session.LastKnownProfile;

/**
 * The running app's configuration and sign-in.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();
    private AppConfig configuration;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * Until this is called, getConfiguration returns null and ResourceUtils leaves the domain
     * placeholders unreplaced.
     */
    public void initialize(AppConfig config) {
        this.configuration = config;
    }

    public AppConfig getConfiguration() {
        return configuration;
    }

    /** The sign-in of the member last known on this device. */
    public AuthenticationTokens getAuthenticationTokens() {
        // Built anew on each call, so it follows the current last known profile.
        return new AuthenticationTokens(new Account(LastKnownProfile.getInstance().getEncodedMemberId()));
    }
}
