package com.pm.android.core;

import android.content.Context;

import com.pm.android.core.config.AppSession;
import com.pm.android.ui.ResourceHelper;

/**
 * Reads app strings (chiefly URLs) with the site's domain put in place of the
 * %%SITEGLOBAL_...DOMAIN%% placeholders.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The string resource, its domain placeholders replaced once the app's configuration is
     * loaded (before that the text is returned as stored).
     */
    public static String getString(Context context, int resId) {
        // Read from resources on each call, so the text follows the current locale.
        String value = context.getString(resId);
        if (AppSession.getInstance().getConfiguration() != null) {
            value = ResourceHelper.replaceDomainPlaceholders(value);
        }
        return value;
    }
}
