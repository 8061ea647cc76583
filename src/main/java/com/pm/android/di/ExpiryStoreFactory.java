/*
 * Adapts AppModule.provideExpiryStore to Factory. DaggerAppComponent wraps it in
 * DoubleCheck.provider, so one ExpiryStore is shared per component, although get itself creates a
 * new one each time.
 */
package com.pm.android.di;

import com.pm.android.utils.ExpiryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ExpiryStore. It delegates to provideExpiryStore and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class ExpiryStoreFactory implements Factory<ExpiryStore> {
    private final AppModule module;

    public ExpiryStoreFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ExpiryStore get() {
                // A null from the module becomes a NullPointerException with this message.
                return Preconditions.checkNotNull(
        module.provideExpiryStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ExpiryStore> create(AppModule module) {
        return new ExpiryStoreFactory(module); 
    }
}
