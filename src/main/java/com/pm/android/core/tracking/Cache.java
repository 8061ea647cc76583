package com.pm.android.core.tracking;

import java.lang.reflect.Type;

/**
 * A persistent store of JSON values by key, each with an optional lifetime.
 */
public interface Cache {

    <T> T get(String key, Type type);

    <T> T getOrDefault(String key, Type type, T defaultValue);

    /**
     * @param expirationMillis the value's lifetime; 0 keeps the lifetime the key already has
     */
    void put(String key, Object item, long expirationMillis);

    void remove(String key);

    /**
     * Drops every key; remove drops only one.
     */
    void clear();
}
