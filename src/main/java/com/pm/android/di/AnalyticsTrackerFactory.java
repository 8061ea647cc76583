/*
 * Supplies an AnalyticsTracker by reading the current Context from contextProvider and passing it
 * to AppModule.provideAnalyticsTracker. Nothing is cached here: each get builds a new tracker
 * unless the caller wraps this factory, as DaggerAppComponent does.
 */
package com.pm.android.di;

import android.content.Context;

import javax.inject.Provider;

import com.pm.android.core.tracking.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AnalyticsTrackerFactory(AppModule module, Provider<Context> contextProvider) {  
        // These null checks need JVM assertions enabled. Otherwise a null contextProvider fails
        // only when get runs.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public AnalyticsTracker get() {
                // A null result from provideAnalyticsTracker raises NullPointerException here instead of
                // reaching callers.
                return Preconditions.checkNotNull(
        module.provideAnalyticsTracker(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AnalyticsTracker> create(AppModule module, Provider<Context> contextProvider) {
        return new AnalyticsTrackerFactory(module, contextProvider); 
    }
}
