/*
 * Calls AppModule.provideScreenTracker on every get. Since the component does not cache this
 * factory, each ScreenTracker request returns a new ScreenTrackerImpl.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.ScreenTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ScreenTracker. Unlike most bindings, DaggerAppComponent uses it without the
 * DoubleCheck.provider wrapper.
 */
@SuppressWarnings("unchecked")
public final class ScreenTrackerFactory implements Factory<ScreenTracker> {
    private final AppModule module;

    public ScreenTrackerFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ScreenTracker get() {
                // A null from the module raises NullPointerException here instead of reaching the
                // caller.
                return Preconditions.checkNotNull(
        module.provideScreenTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ScreenTracker> create(AppModule module) {
        return new ScreenTrackerFactory(module); 
    }
}
