/*
 * Supplies the DeleteConfirmKey binding by reading the Context from contextProvider and passing it
 * to AppModule.provideExpiringCache, which builds an ExpiringCache. The Context is read on each
 * get, so a null Context surfaces during this call as a NullPointerException from ContextFactory.
 */
package com.pm.android.di;

import android.content.Context;

import javax.inject.Provider;

import com.pm.android.core.tracking.DeleteConfirmKey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ExpiringCacheFactory implements Factory<DeleteConfirmKey> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ExpiringCacheFactory(AppModule module, Provider<Context> contextProvider) {  
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeleteConfirmKey get() {
                // A null result from the module raises NullPointerException rather than being
                // returned.
                return Preconditions.checkNotNull(
        module.provideExpiringCache(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DeleteConfirmKey> create(AppModule module, Provider<Context> contextProvider) {
        return new ExpiringCacheFactory(module, contextProvider); 
    }
}
