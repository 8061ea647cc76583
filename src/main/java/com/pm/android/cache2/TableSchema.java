/*
 * Describes one table for PmDatabase: its name, its CREATE statement and one row's insert values,
 * plus the BaseColumns names _ID and _COUNT.
 */
package com.pm.android.cache2;

import android.content.ContentValues;
import android.provider.BaseColumns;

public interface TableSchema extends BaseColumns {
    String getName();
    String getCreateSql();
    ContentValues toValues();
}
