package com.pm.android.di;

import android.content.Context;

import com.google.gson.Gson;
import com.pm.android.utils.ExpiryStore;

/**
 * Accessor names do not match their return types (getStorage returns AnalyticsTracker). Callers
 * should go by the return type, as Ioc.get does.
 */
public interface AppComponent {

    Gson getGson();
    com.pm.android.core.tracking.AnalyticsTracker getStorage();
    com.pm.android.core.tracking.ActivityCallbackRegistry getSessionManager();
    ExpiryStore getStringUtils();
    com.pm.android.core.tracking.ScreenTracker getFeatureFlags();
    com.pm.android.core.tracking.ErrorReporter getFormatter();
    com.pm.android.core.tracking.AppCache getAppStore();
    Context getContext();
    com.pm.android.core.tracking.AppMetrics getDataLoader();
    com.pm.android.core.tracking.AppInfo getTimer();
    com.pm.android.core.tracking.KeyValueStore getSettings();
    com.pm.android.core.tracking.StateRegistry getEventBus();
    com.pm.android.core.tracking.DeleteConfirmKey getResourceProvider();
    com.pm.android.core.tracking.NetworkStatus getTaskRunner();

}
