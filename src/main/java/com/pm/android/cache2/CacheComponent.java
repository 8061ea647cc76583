/*
 * Supplies the table schema list through a builder: the Builder takes or creates a CacheModule.
 * The component wraps a TablesFactory for that module in DoubleCheck, so provideTables runs at
 * most once per component and later getTables calls return the same list.
 */
package com.pm.android.cache2;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class CacheComponent implements TableProvider {
    private Provider<List<TableSchema>> tables;

    private CacheComponent(CacheComponent.Builder builder) {
        assert builder != null;
        this.initialize(builder);
    }

    public static CacheComponent.Builder builder() {
        return new CacheComponent.Builder();
    }

    private void initialize(final CacheComponent.Builder builder) {
        this.tables = dagger.internal.DoubleCheck.provider(TablesFactory.create(builder.module));
    }

    @Override
    public List<TableSchema> getTables() {
        return this.tables.get();
    }

    public static final class Builder {
        private CacheModule module;

        private Builder() {
        }

        public TableProvider build() {
            // build() without module() falls back to a new CacheModule, while module(null) throws
            // through checkNotNull.
            if (this.module == null) {
                this.module = new CacheModule();
            }

            return new CacheComponent(this);
        }

        public CacheComponent.Builder module(CacheModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
