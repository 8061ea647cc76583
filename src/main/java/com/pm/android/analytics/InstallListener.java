package com.pm.android.analytics;

import android.content.Context;
import android.content.Intent;

/**
 * Told of the install-referrer broadcast.
 */
public interface InstallListener {

    /**
     * Gets the Context and Intent of the install-referrer broadcast.
     */
    void onInstall(Context context, Intent intent);
}
