/*
 * Caches CacheItem rows in SQLite: each method opens the database, runs one statement and closes
 * it. save overwrites by key, find rebuilds an item from the matching row, and the remove methods
 * prune by key, by expiry time or by last access time. Any change to the schema version drops the
 * table, so every cached row is lost.
 */
package com.pm.android.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * Keeps cache items (key, value, expiration time and last access time) in the Items table of Cache.db.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    public CacheDatabase(Context context) {
        // Changing version 1 in either direction triggers onUpgrade or onDowngrade, and both wipe
        // the table.
        super(context, "Cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Key is the primary key, so there is at most one row per key. The times are kept as
        // INTEGER longs.
        sqLiteDatabase.execSQL("CREATE TABLE Items (Key TEXT PRIMARY KEY," +
                "Value TEXT," +
                "ExpirationUtc INTEGER," +
                "LastAccessed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Items");
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so a downgrade reuses the same
        // drop-and-recreate as an upgrade.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

    public void save(CacheItem item) {
        ContentValues values = new ContentValues();
        values.put("Key", item.getKey());
        values.put("Value", item.getValue());
        values.put("ExpirationUtc", item.getExpirationUtc());
        values.put("LastAccessed", item.getLastAccessed());
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE removes any row with this key before inserting, so a save overwrites
        // the value and both times.
        db.insertWithOnConflict("Items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public CacheItem find(String key) {
        // Only the row whose key is exactly this text matches.
        String whereClause = "Key = ?";
        String[] columns = {"Key", "Value", "ExpirationUtc", "LastAccessed"};
        // String.valueOf turns a null key into the text "null", so find(null) looks for a row
        // keyed "null" instead of failing.
        String[] values = {String.valueOf(key)};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Items", columns, whereClause, values, null, null, null);
        CacheItem item = null;
        // Returns null when nothing matches, and the primary key means at most one row can.
        if (cursor.moveToFirst()) {
            String cacheKey = cursor.getString(cursor.getColumnIndex("Key"));
            String cacheValue = cursor.getString(cursor.getColumnIndex("Value"));
            long expirationUtc = cursor.getLong(cursor.getColumnIndex("ExpirationUtc"));
            long lastAccessed = cursor.getLong(cursor.getColumnIndex("LastAccessed"));
            item = new CacheItem(cacheKey, cacheValue, expirationUtc, lastAccessed);
        }
        cursor.close();
        db.close();
        return item;
    }

    public void remove(String key) {
        // Uses the same exact matching as find, so only this key's row is deleted.
        String whereClause = "Key = ?";
        String[] values = {String.valueOf(key)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Items", whereClause, values);
        db.close();
    }

    public void removeExpired() {
        // Date.getTime is milliseconds since the epoch, so ExpirationUtc must be in milliseconds
        // for this comparison to work.
        long currentTime = new Date().getTime();
        // Rows with an expiration of 0 or less are never removed here. For example, with now =
        // 1000, a row at 500 is deleted while rows at 0 or 1500 stay.
        String whereClause = "ExpirationUtc > 0 AND ExpirationUtc < ?";
        String[] values = {String.valueOf(currentTime)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Items", whereClause, values);
        db.close();
    }

    public void removeAccessedBefore(long timeUtc) {
        // The comparison is strict, so a row last accessed exactly at timeUtc is kept.
        String whereClause = "LastAccessed < ?";
        String[] values = {String.valueOf(timeUtc)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Items", whereClause, values);
        db.close();
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete("Items", null, null);
        db.close();
    }
}
