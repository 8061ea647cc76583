/*
 * Produces AppMetrics from the KeyValueStore that settingsProvider supplies, via
 * AppModule.provideAppMetrics. The settings value is fetched on each get. Because
 * DaggerAppComponent caches settingsProvider, the metrics object is built over the same store that
 * getSettings returns.
 */
package com.pm.android.di;

import javax.inject.Provider;

import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class AppMetricsFactory implements Factory<AppMetrics> {
    private final AppModule module;

    private final Provider<KeyValueStore> settingsProvider;

    public AppMetricsFactory(AppModule module, Provider<KeyValueStore> settingsProvider) {  
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AppMetrics get() {
                // Throws NullPointerException with this message if the module returns null.
                return Preconditions.checkNotNull(
        module.provideAppMetrics(settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppMetrics> create(AppModule module, Provider<KeyValueStore> settingsProvider) {
        return new AppMetricsFactory(module, settingsProvider); 
    }
}
