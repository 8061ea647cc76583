/*
 * Builds NetworkStatus via AppModule.provideNetworkStatus for the component. The component wraps
 * this factory in DoubleCheck.provider, so one NetworkConnectivity is shared, while get on its own
 * makes a new one each call.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.NetworkStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for NetworkStatus. It delegates to provideNetworkStatus and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class NetworkStatusFactory implements Factory<NetworkStatus> {
    private final AppModule module;

    public NetworkStatusFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public NetworkStatus get() {
                // A null from the module becomes a NullPointerException carrying this message.
                return Preconditions.checkNotNull(
        module.provideNetworkStatus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NetworkStatus> create(AppModule module) {
        return new NetworkStatusFactory(module); 
    }
}
