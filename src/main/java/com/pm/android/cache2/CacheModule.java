/*
 * Supplies the table schemas for PM.db: a new list holding one EventRecord instance, which serves
 * as the schema.
 */
package com.pm.android.cache2;

import com.pm.android.core.events.EventRecord;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

public class CacheModule {
    @Provides
    public List<TableSchema> provideTables() {
        List<TableSchema> tables = new ArrayList<>();
        tables.add(new EventRecord(null, 0L));
        return tables;
    }
}
