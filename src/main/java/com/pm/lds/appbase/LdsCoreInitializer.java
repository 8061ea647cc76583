/*
 * App configuration that swaps in feature flags whose isEnabled check always returns false.
 */
package com.pm.lds.appbase;

import android.content.Context;

import com.pm.android.core.config.AppConfig;

public class LdsCoreInitializer extends AppConfig{
    public LdsCoreInitializer(Context context) {
        super(context);
    }

    @Override
    protected void initFeatureFlags() {
        // Sets the inherited featureFlags field in place of any set up by the base config.
        featureFlags = new DisabledFeatureFlags();
    }
}
