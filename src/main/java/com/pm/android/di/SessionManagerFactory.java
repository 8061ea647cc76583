package com.pm.android.di;

import javax.inject.Provider;

import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds ActivityCallbackRegistry from four injected providers, calling each provider once per
 * get().
 */
@SuppressWarnings("unchecked")
public final class SessionManagerFactory implements Factory {
    private final AppModule module;

    private final Provider<KeyValueStore> settingsProvider;

    private final Provider<AppCache> appStoreProvider;

    private final Provider<AppMetrics> dataLoaderProvider;

    private final Provider<AnalyticsTracker> storageProvider;

    public SessionManagerFactory(
        AppModule module, 
        Provider<KeyValueStore> settingsProvider, 
        Provider<AppCache> appStoreProvider, 
        Provider<AppMetrics> dataLoaderProvider, 
        Provider<AnalyticsTracker> storageProvider) 
    {  
        // These checks are skipped unless assertions are enabled. A null provider would then fail
        // only when get() runs.
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert appStoreProvider != null;
        this.appStoreProvider = appStoreProvider;
        assert dataLoaderProvider != null;
        this.dataLoaderProvider = dataLoaderProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
    }

    @Override
    public ActivityCallbackRegistry get() {
                // Arguments are resolved left to right: settings, app cache, metrics, tracker. A
                // provider that throws stops construction before the module is called.
                return Preconditions.checkNotNull(
        module.provideSessionManager(settingsProvider.get(), appStoreProvider.get(), dataLoaderProvider.get(), storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ActivityCallbackRegistry> create(
        AppModule module, 
        Provider<KeyValueStore> settingsProvider, 
        Provider<AppCache> appStoreProvider, 
        Provider<AppMetrics> dataLoaderProvider, 
        Provider<AnalyticsTracker> storageProvider) 
    {
        return new SessionManagerFactory(module, settingsProvider, appStoreProvider, dataLoaderProvider, storageProvider); 
    }
}
