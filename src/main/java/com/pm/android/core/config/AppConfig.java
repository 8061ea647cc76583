/*
 * Builds the brand settings from the Context, then calls initFeatureFlags, which subclasses
 * override to install their own flags.
 */
package com.pm.android.core.config;

import android.content.Context;

/**
 * The app's configuration: its brand settings, feature flags and behaviour. Subclasses choose the
 * flags.
 */
public class AppConfig {

    protected FeatureFlags featureFlags;
    private final BrandConfig brandConfig;
    private final AppBehavior appBehavior = new AppBehavior();

    public AppConfig(Context context) {
        brandConfig = new BrandConfigImpl(context);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not rely on them.
        initFeatureFlags();
    }

    protected void initFeatureFlags() {
        featureFlags = new FeatureFlags();
    }

    public BrandConfig getBrandConfig() {
        return brandConfig;
    }

    public FeatureFlags getFeatures() {
        return featureFlags;
    }

    public AppBehavior getAppBehavior() {
        return appBehavior;
    }
}
