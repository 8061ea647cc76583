/*
 * Wraps AppModule.provideAppCache as a Dagger Factory so the component can cache its result. get
 * keeps nothing itself and calls the module every time.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.AppCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AppCache. It delegates to AppModule.provideAppCache and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class AppCacheFactory implements Factory<AppCache> {
    private final AppModule module;

    public AppCacheFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public AppCache get() {
                // Preconditions.checkNotNull throws NullPointerException with the given message if
                // the module returns null.
                return Preconditions.checkNotNull(
        module.provideAppCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppCache> create(AppModule module) {
        return new AppCacheFactory(module); 
    }
}
