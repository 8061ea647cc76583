/*
 * Supplies the KeyValueStore binding from AppModule.provideSettings. DaggerAppComponent caches it
 * and also feeds the cached instance to the metrics and callback registry factories.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class SettingsFactory implements Factory<KeyValueStore> {
    private final AppModule module;

    public SettingsFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public KeyValueStore get() {
                // Throws NullPointerException with this message if the module returns null.
                return Preconditions.checkNotNull(
        module.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KeyValueStore> create(AppModule module) {
        return new SettingsFactory(module); 
    }
}
