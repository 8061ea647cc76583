/*
 * Builds an ActivityCallbackRegistry by taking one value from each of four injected providers and
 * handing them to AppModule.provideActivityCallbackRegistry. The factory keeps no instance of its
 * own, so each get call runs the module method again and asks every provider anew. Reuse comes
 * only from wrapping the factory, as DaggerAppComponent does with DoubleCheck.provider. A null
 * from the module raises NullPointerException instead of being returned.
 */
package com.pm.android.di;

import javax.inject.Provider;

import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ActivityCallbackRegistryFactory implements Factory<ActivityCallbackRegistry> {
    private final AppModule module;

    private final Provider<KeyValueStore> settingsProvider;

    private final Provider<AppCache> appCacheProvider;

    private final Provider<AppMetrics> appMetricsProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public ActivityCallbackRegistryFactory(
        AppModule module, 
        Provider<KeyValueStore> settingsProvider, 
        Provider<AppCache> appCacheProvider, 
        Provider<AppMetrics> appMetricsProvider, 
        Provider<AnalyticsTracker> analyticsTrackerProvider) 
    {  
        // These asserts run only when JVM assertions are enabled. With assertions off, a null
        // argument is stored and shows up as a NullPointerException on the first get.
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert appCacheProvider != null;
        this.appCacheProvider = appCacheProvider;
        assert appMetricsProvider != null;
        this.appMetricsProvider = appMetricsProvider;
        assert analyticsTrackerProvider != null;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public ActivityCallbackRegistry get() {
                return Preconditions.checkNotNull(
        module.provideActivityCallbackRegistry(settingsProvider.get(), appCacheProvider.get(), appMetricsProvider.get(), analyticsTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * DaggerAppComponent uses this static entry point, which only calls the constructor.
     */
    public static Factory<ActivityCallbackRegistry> create(
        AppModule module, 
        Provider<KeyValueStore> settingsProvider, 
        Provider<AppCache> appCacheProvider, 
        Provider<AppMetrics> appMetricsProvider, 
        Provider<AnalyticsTracker> analyticsTrackerProvider) 
    {
        return new ActivityCallbackRegistryFactory(module, settingsProvider, appCacheProvider, appMetricsProvider, analyticsTrackerProvider); 
    }
}
