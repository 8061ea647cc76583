/*
 * Gives access to the table schema list; CacheComponent implements it and PmDatabase reads from
 * it.
 */
package com.pm.android.cache2;

import java.util.List;

public interface TableProvider {
    List<TableSchema> getTables();
}
