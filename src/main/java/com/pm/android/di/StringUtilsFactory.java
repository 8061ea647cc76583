package com.pm.android.di;

import com.pm.android.utils.ExpiryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ExpiryStore. It delegates to provideStringUtils and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class StringUtilsFactory implements Factory {
    private final AppModule module;

    public StringUtilsFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ExpiryStore get() {
                return Preconditions.checkNotNull(
        module.provideStringUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ExpiryStore> create(AppModule module) {
        return new StringUtilsFactory(module); 
    }
}
