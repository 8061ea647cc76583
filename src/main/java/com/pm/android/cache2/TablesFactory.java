/*
 * Calls CacheModule.provideTables on every get and throws a NullPointerException if the result is
 * null. CacheComponent wraps it so the call happens only once.
 */
package com.pm.android.cache2;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TablesFactory implements Factory<List<TableSchema>> {
    private final CacheModule module;

    public TablesFactory(CacheModule module) {
        // The assert runs only when assertions are enabled. Otherwise a null module fails later,
        // in get.
        assert module != null;
        this.module = module;
    }

    @Override
    public List<TableSchema> get() {
        return Preconditions.checkNotNull(this.module.provideTables(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<TableSchema>> create(CacheModule module) {
        return new TablesFactory(module);
    }
}
