/*
 * Reads and writes long values in the app's KeyValueStore, which it fetches from Ioc on each call,
 * under a prefixed key.
 */
package com.pm.android.utils;

import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;

/**
 * Named expiry instants (ms since the epoch), kept in the KeyValueStore.
 */
public class ExpiryStore {

    /**
     * Keeps these keys apart from other store keys: "countdown" is stored as "Expiry_countdown".
     */
    private static final String PREFIX = "Expiry_";

    public ExpiryStore() {
    }

    public long get(String key, long defaultValue) {
        return Ioc.getInstance().get(KeyValueStore.class).getLong(PREFIX + key, defaultValue);
    }

    public void set(String key, long value, long expirationTimestampMs) {
        // The value and its expiry instant are both handed to the store.
        Ioc.getInstance().get(KeyValueStore.class).setLong(PREFIX + key, value, expirationTimestampMs);
    }
}
