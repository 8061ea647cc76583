/*
 * Holds one cache row as CacheDatabase reads and writes it: the key and value are fixed when it is
 * built, while the expiration and last-access times can be changed before it is saved again.
 */
package com.pm.android.cache2;

public class CacheItem {

    private String key;
    private String value;
    /**
     * CacheDatabase.removeExpired compares this with the current time in milliseconds and never
     * removes values of 0 or less.
     */
    private long expirationUtc;
    private long lastAccessed;

    public CacheItem(String key, String value, long expirationUtc, long lastAccessed) {
        this.key = key;
        this.value = value;
        this.expirationUtc = expirationUtc;
        this.lastAccessed = lastAccessed;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getExpirationUtc() {
        return expirationUtc;
    }

    public void setExpirationUtc(long expirationUtc) {
        this.expirationUtc = expirationUtc;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }
}
