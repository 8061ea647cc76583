/*
 * Adapts AppModule.provideStateRegistry to Factory. The component's DoubleCheck wrapper makes one
 * StateRegistryImpl per component, while get alone builds a new one each call.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.StateRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for StateRegistry. It delegates to provideStateRegistry and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class StateRegistryFactory implements Factory<StateRegistry> {
    private final AppModule module;

    public StateRegistryFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public StateRegistry get() {
                // A null result becomes a NullPointerException with this message instead of being
                // returned.
                return Preconditions.checkNotNull(
        module.provideStateRegistry(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StateRegistry> create(AppModule module) {
        return new StateRegistryFactory(module); 
    }
}
