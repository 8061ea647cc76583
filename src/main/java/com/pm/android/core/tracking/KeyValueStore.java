package com.pm.android.core.tracking;

/**
 * Small values kept on the device by key; a value may carry an expiry time (ms since the epoch),
 * after which it reads as the default.
 */
public abstract class KeyValueStore {

    /** The stored string, or, when there is none, the given value, which is then stored. */
    public abstract String getOrSetString(String key, String value);

    /** Stores the value (null removes it) with an expiry time; 0 keeps the key's expiry. */
    public abstract void setString(String key, String value, long expirationTimestampMs);

    public abstract void setLong(String key, long value, long expirationTimestampMs);

    public abstract long getLong(String key, long defaultValue);

    public abstract String getAndroidId();

    public abstract int getLaunchVersion();

    public abstract void setLaunchVersion(int version);

    /** A long when the default is a number, else a string; the default when missing or expired. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // Only Long and Integer defaults count as numbers. An Integer default narrows the stored
        // long, so 4294967297 reads back as 1.
        if (defaultValue instanceof Long || defaultValue instanceof Integer) {
            long value = getLong(key, ((Number) defaultValue).longValue());
            Object number = defaultValue instanceof Integer ? Integer.valueOf((int) value) : Long.valueOf(value);
            return (T) number;
        }
        // Passing null means nothing is stored when the key is missing, and null selects the
        // default.
        String value = getOrSetString(key, null);
        // For any other default the stored string comes back as it is, so T must be String or the
        // caller's cast fails.
        return value != null ? (T) value : defaultValue;
    }

    /** Stores a number as a long and anything else as its string; null removes the key. */
    public void put(String key, Object value, long expirationTimestampMs) {
        // Only Long and Integer are stored as longs; Short, Double and the rest go in as strings.
        if (value instanceof Long || value instanceof Integer) {
            setLong(key, ((Number) value).longValue(), expirationTimestampMs);
        } else {
            setString(key, value == null ? null : String.valueOf(value), expirationTimestampMs);
        }
    }
}
