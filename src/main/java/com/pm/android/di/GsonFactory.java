/*
 * Feeds AppModule.provideGson into the component. Each get builds a fully configured Gson, and
 * DaggerAppComponent caches it so the configuration runs once per component.
 */
package com.pm.android.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class GsonFactory implements Factory<Gson> {
    private final AppModule module;

    public GsonFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public Gson get() {
                // Throws NullPointerException if the module returns null.
                return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(AppModule module) {
        return new GsonFactory(module); 
    }
}
