package com.pm.android.di;

import com.pm.android.core.tracking.ScreenTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ScreenTracker. Unlike most bindings, DaggerAppComponent uses it without the a_2.a
 * wrapper.
 */
@SuppressWarnings("unchecked")
public final class FeatureFlagsFactory implements Factory {
    private final AppModule module;

    public FeatureFlagsFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ScreenTracker get() {
                return Preconditions.checkNotNull(
        module.provideFeatureFlags(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ScreenTracker> create(AppModule module) {
        return new FeatureFlagsFactory(module); 
    }
}
