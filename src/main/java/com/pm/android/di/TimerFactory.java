package com.pm.android.di;

import com.pm.android.core.tracking.AppInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AppInfo. It delegates to provideTimer and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class TimerFactory implements Factory {
    private final AppModule module;

    public TimerFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public AppInfo get() {
                return Preconditions.checkNotNull(
        module.provideTimer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppInfo> create(AppModule module) {
        return new TimerFactory(module); 
    }
}
