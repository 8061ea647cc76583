/*
 * Shared SQLite helper for PM.db whose tables come from the TableSchema list built through
 * CacheComponent. onCreate runs each schema's create SQL, and onUpgrade drops and recreates the
 * tables, losing their rows. insert and delete each wrap a single statement, log errors instead of
 * throwing, and leave the database open.
 */
package com.pm.android.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class PmDatabase extends SQLiteOpenHelper {

    public static final String TAG = PmDatabase.class.getSimpleName();

    /**
     * One instance per process, created on first use under the class lock in getInstance. The
     * first caller's Context is the one passed to SQLiteOpenHelper.
     */
    private static PmDatabase instance;
    private String dropPrefix;
    private List<TableSchema> tables;

    private PmDatabase(Context context) {
        super(context, "PM.db", null, 1);
        dropPrefix = "DROP TABLE IF EXISTS ";
        // The schema list is built here once per instance, so the single instance fetches it only
        // once.
        tables = CacheComponent.builder()
                .module(new CacheModule())
                .build()
                .getTables();
    }

    public synchronized static PmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PmDatabase(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (tables != null) {
            for (TableSchema table : tables) {
                db.execSQL(table.getCreateSql());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (tables != null) {
            for (TableSchema table : tables) {
                // With the single table from CacheModule, this is one drop of that table followed
                // by one onCreate.
                db.execSQL(dropPrefix + table.getName());
                onCreate(db);
            }
        }
    }

    public long insert(TableSchema table) {
        ContentValues values = table.toValues();
        // The result stays 0 if an exception escapes. insertWithOnConflict returns -1 when SQLite
        // reports an error, and otherwise the new row id.
        long rowId = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // REPLACE overwrites an existing row that has the same primary key or unique value.
            rowId = db.insertWithOnConflict(table.getName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to save to DB", ex);
        }
        return rowId;
    }

    public int delete(String table, String whereClause, String[] whereArgs, boolean reorganizeDatabase) {
        SQLiteDatabase db = getWritableDatabase();
        int rowsAffected = 0;
        try {
            // whereArgs fill the clause's ? placeholders; a null clause deletes every row.
            rowsAffected = db.delete(table, whereClause, whereArgs);
            if (reorganizeDatabase) {
                // VACUUM rebuilds the file to reclaim the freed space. It runs only after the
                // delete succeeded, and if it fails, the deleted count is still returned.
                db.execSQL("VACUUM");
            }
        } catch (Exception e) {
            Log.v(TAG, "Exception with delete command.", e);
        }
        return rowsAffected;
    }
}
