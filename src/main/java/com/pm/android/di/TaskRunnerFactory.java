package com.pm.android.di;

import com.pm.android.core.tracking.NetworkStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for NetworkStatus. It delegates to provideTaskRunner and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class TaskRunnerFactory implements Factory {
    private final AppModule module;

    public TaskRunnerFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public NetworkStatus get() {
                return Preconditions.checkNotNull(
        module.provideTaskRunner(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NetworkStatus> create(AppModule module) {
        return new TaskRunnerFactory(module); 
    }
}
