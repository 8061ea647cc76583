package com.pm.android.core.tracking;

/**
 * Told when a property of the developer override changes.
 */
public interface DevOverrideCallback {

    /**
     * property is the name of what changed, e.g. AppCache.PROPERTY_DEV_OVERRIDE.
     */
    void onDevOverrideChanged(String property);
}
