package com.pm.lds.appbase;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.config.AppSession;

/**
 * Application entry point for this app; it only swaps in its own configuration through the
 * initLifecycle hook.
 */
public class LdsApplication extends PeopleMediaApplication {

    @Override
    protected void initLifecycle() {
        // Hand the app-specific configuration to the shared session.
        AppSession.getInstance().initialize(new LdsCoreInitializer(this));
    }
}
