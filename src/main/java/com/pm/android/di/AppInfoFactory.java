/*
 * Adapts AppModule.provideAppInfo to the Factory interface that DaggerAppComponent wraps in
 * DoubleCheck.provider. get builds a new AppInfo on every call.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.AppInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AppInfo. It delegates to provideAppInfo and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class AppInfoFactory implements Factory<AppInfo> {
    private final AppModule module;

    public AppInfoFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public AppInfo get() {
                // A null from the module turns into a NullPointerException carrying this message.
                return Preconditions.checkNotNull(
        module.provideAppInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppInfo> create(AppModule module) {
        return new AppInfoFactory(module); 
    }
}
