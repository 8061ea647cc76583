/*
 * Exposes ContextModule's stored Context as a Factory. DaggerAppComponent leaves it uncached
 * because the module already returns one fixed object.
 */
package com.pm.android.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ContextFactory implements Factory<Context> {
    private final ContextModule module;

    public ContextFactory(ContextModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
                // A ContextModule built with null fails here with NullPointerException, not when
                // the component is built.
                return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(ContextModule module) {
        return new ContextFactory(module); 
    }
}
