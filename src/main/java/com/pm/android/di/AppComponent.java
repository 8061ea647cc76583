/*
 * Lists each object the dependency graph hands out as fourteen no-argument getters, which
 * DaggerAppComponent backs with providers.
 */
package com.pm.android.di;

import android.content.Context;

import com.google.gson.Gson;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.core.tracking.ScreenTracker;
import com.pm.android.core.tracking.StateRegistry;
import com.pm.android.utils.ExpiryStore;

/**
 * The app's object graph, one accessor per binding, named after what it returns. Ioc.get
 * picks the accessor by the class it is asked for.
 */
public interface AppComponent {

    Gson getGson();
    AnalyticsTracker getAnalyticsTracker();
    ActivityCallbackRegistry getActivityCallbackRegistry();
    ExpiryStore getExpiryStore();
    /**
     * In DaggerAppComponent each call yields a new ScreenTracker, while every other getter returns
     * one shared object per component.
     */
    ScreenTracker getScreenTracker();
    ErrorReporter getErrorReporter();
    AppCache getAppCache();
    Context getContext();
    AppMetrics getAppMetrics();
    AppInfo getAppInfo();
    /**
     * Returns the KeyValueStore binding, which AppModule.provideSettings builds.
     */
    KeyValueStore getSettings();
    StateRegistry getStateRegistry();
    /**
     * Returns the DeleteConfirmKey binding, which AppModule.provideExpiringCache builds from the
     * Context.
     */
    DeleteConfirmKey getExpiringCache();
    NetworkStatus getNetworkStatus();

}
