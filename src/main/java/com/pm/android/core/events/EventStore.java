/*
 * Keeps a local log of analytics events in the Intelligence table of the app database and answers
 * count and latest-time queries over it. recordEvent inserts on an io thread and may then purge
 * old rows. The query methods return deferred Observables, so their SQL runs only when a
 * subscriber subscribes, and on that subscriber's thread. One shared instance is reached through
 * getInstance.
 */
package com.pm.android.core.events;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.cache2.PmDatabase;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

public class EventStore {

    private static final String TAG = EventStore.class.getSimpleName();
    private PmDatabase dbHelper;

    private EventStore() {
        dbHelper = PmDatabase.getInstance(PeopleMediaApplication.getInstance());
    }

    public static EventStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The timestamp is taken when this is called, not when the insert runs; the call returns at
     * once, and the insert, the purge check and the log all run on an io scheduler thread.
     */
    public void recordEvent(EventType eventType) {
        final EventRecord eventRecord = new EventRecord(eventType, new Date().getTime());
        Observable.defer(new Callable() {
            @Override
            public Object call() {
                return insert();
            }

            public Observable<Long> insert() {
                return Observable.just(dbHelper.insert(eventRecord));
            }
        })
            .doOnNext(rowId -> {
                purgeOldEvents();
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(rowId -> {
                Log.v(TAG, "Inserted " + rowId + " rows");
            });
    }

    /**
     * Only the year is replaced, so the start keeps today's month, day and time of day, set in
     * 2015.
     */
    public Observable<Integer> countEventsSince2015(EventType eventType) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2015);
        return countEventsSince(eventType, calendar.getTimeInMillis());
    }

    public Observable<Integer> countEventsSince(EventType eventType, long timestamp) {
        return countEventsBetween(eventType, timestamp, new Date().getTime());
    }

    /**
     * Both bounds are exclusive, so an event stamped exactly at start or end is not counted. The
     * SQL text is built now, while the query waits for a subscription.
     */
    public Observable<Integer> countEventsBetween(EventType eventType, final long start, final long end) {
        final String sql =
                "SELECT COUNT(*) FROM Intelligence WHERE event = '" + eventType.name() + "' AND timestamp > " + start + " AND timestamp < " + end;
        return Observable.defer(new Callable() {
            @Override
            public Object call() {
                return query();
            }

            public Observable<Integer> query() {
                return Observable.just(queryCount(sql));
            }
        });
    }

    /**
     * Returns 0 both when the query fails, after logging the error, and when no row comes back.
     */
    private int queryCount(String sql) {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving count", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Sorting by timestamp descending and taking one row gives the newest record of the type; 0
     * means none is stored.
     */
    public Observable<Long> latestTimestamp(final EventType type) {
        return Observable.defer(new Callable() {
            @Override
            public Object call() {
                return query();
            }

            public Observable<Long> query() {
                return Observable.just(queryTimestamp(type, "DESC"));
            }
        });
    }

    private long queryTimestamp(EventType eventType, String order) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        final String sql =
                "SELECT * FROM Intelligence WHERE event = '" + eventType.name() + "' ORDER BY timestamp " + order + " LIMIT 1;";
        long timestamp = 0;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /**
     * Runs only when lastPurgeKey reads 0, and then stores the current time under that key with
     * now + dayMs as the third argument. Rows are deleted only when PM.db is larger than
     * 10,485,760 bytes: for a 12 MB file, every Intelligence row older than now minus
     * 7,776,000,000 ms, which is 90 days, is removed. A smaller file only gets the key stored.
     */
    private void purgeOldEvents() {
        long now = new Date().getTime();
        long dayMs = 24 * 60 * 60 * 1000;
        long days90 = 90 * dayMs;
        long maxDatabaseSize = 10 * 1024 * 1024;
        KeyValueStore cache = Ioc.getInstance().get(KeyValueStore.class);
        final String PURGE_CACHE_KEY = "lastPurgeKey";
        long timeOfLastPurge = cache.getLong(PURGE_CACHE_KEY, 0L);
        if (timeOfLastPurge == 0) {
            if (PeopleMediaApplication.getInstance().getDatabasePath("PM.db").length() > maxDatabaseSize) {
                String[] args = {String.valueOf(now - days90)};
                dbHelper.delete("Intelligence", "timestamp < ?", args, true);
            }
            cache.setLong(PURGE_CACHE_KEY, now, now + dayMs); // Run at most once per day
        }
    }

    /**
     * Holder class: the JVM creates the single EventStore the first time getInstance touches this
     * class, and runs that initialization only once even when calls arrive together.
     */
    private static class InstanceHolder {
        private static final EventStore instance = new EventStore();
    }
}
