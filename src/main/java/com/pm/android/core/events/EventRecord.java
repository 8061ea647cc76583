/*
 * One timestamped occurrence of an event type, which also serves as the schema and row mapper for
 * the Intelligence table it is stored in.
 */
package com.pm.android.core.events;

import android.content.ContentValues;

import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.cache2.TableSchema;

public class EventRecord implements TableSchema {

    private EventType eventType;
    private long timestamp;

    public EventRecord(EventType eventType, long timestamp) {
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getName() {
        return "Intelligence";
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE Intelligence" +
                " (_id INTEGER PRIMARY KEY," +
                "timestamp INTEGER," +
                "event TEXT)";
    }

    @Override
    public ContentValues toValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", getTimestamp());
        // The event is stored as its enum constant name, which is the text EventStore matches in
        // its queries; these column names must match getCreateSql.
        contentValues.put("event", getEventType().name());
        return contentValues;
    }
}
