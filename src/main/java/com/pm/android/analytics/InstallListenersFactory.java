/*
 * Supplies the install listener list to the dependency graph by asking the ConfigModule for it on
 * each get(); a null list throws with the message below instead of reaching the caller.
 */
package com.pm.android.analytics;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the install listener list of a ConfigModule.
 */
public final class InstallListenersFactory implements Factory<List<InstallListener>> {
    private final ConfigModule module;

    private InstallListenersFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public List<InstallListener> get() {
        return Preconditions.checkNotNull(module.provideInstallListeners(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<InstallListener>> create(ConfigModule module) {
        return new InstallListenersFactory(module);
    }
}
