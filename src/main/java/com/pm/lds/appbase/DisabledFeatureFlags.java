/*
 * Feature flag set whose isEnabled check returns false in every case.
 */
package com.pm.lds.appbase;

import com.pm.android.core.config.FeatureFlags;

public class DisabledFeatureFlags extends FeatureFlags {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
