package com.pm.android.di;

import com.pm.android.core.tracking.AppCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AppCache. It delegates to AppModule.provideAppStore and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class AppStoreFactory implements Factory {
    private final AppModule module;

    public AppStoreFactory(AppModule module) {  
        // Assertions run only when the JVM enables them, so a null module may otherwise surface
        // later as a NullPointerException.
        assert module != null;
        this.module = module;
    }

    @Override
    public AppCache get() {
                // Throws NullPointerException with this message if the module returns null.
                return Preconditions.checkNotNull(
        module.provideAppStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppCache> create(AppModule module) {
        return new AppStoreFactory(module); 
    }
}
