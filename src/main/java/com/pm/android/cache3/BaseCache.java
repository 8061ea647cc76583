/*
 * Persistent key-value cache over a CacheDatabase that stores values as Gson JSON, each with an
 * absolute expiry time and a last-access time. Every storage call is made while holding LOCK. get,
 * put and remove each call maybePurge. At most once per timeout period, maybePurge starts a
 * background thread that deletes expired entries and entries idle longer than the timeout, which
 * subclasses supply through getTimeoutMillis.
 */
package com.pm.android.cache3;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pm.android.cache2.CacheDatabase;
import com.pm.android.cache2.CacheItem;
import com.pm.android.core.tracking.Cache;
import com.pm.android.di.Ioc;

import java.lang.reflect.Type;
import java.util.Date;

public abstract class BaseCache implements Cache {

  private static final String TAG = BaseCache.class.getSimpleName();
  Object LOCK = new Object();
  private long lastCheckTime;
  private CacheDatabase storage;

  public BaseCache(Context context) {
    synchronized (LOCK) {
      this.storage = new CacheDatabase(context);
    }
  }

  public void removeExpired() {
    synchronized (LOCK) {
      storage.removeExpired();
    }
  }

  public void purgeIdle() {
    synchronized (LOCK) {
      // Example: with a timeout of 300,000 and the time now at 1,000,000, entries last accessed
      // before 700,000 are deleted.
      long cutoff = new Date().getTime() - getTimeoutMillis();
      storage.removeAccessedBefore(cutoff);
    }
  }

  @Override
  public <T> T getOrDefault(String key, Type type, T defaultValue) {
    T value = get(key, type);
    return value == null ? defaultValue : value;
  }

  @Override
  public <T> T get(String key, Type type) {
    T object = null;

    synchronized (LOCK) {
      CacheItem item = storage.find(key);

      // only items that exist and hold a value are read
      if (item != null && item.getValue() != null) {

        // if an expiration date has been set for this CacheItem and it has been passed, remove it
        // from storage and return null
        if (item.getExpirationUtc() > 0 && item.getExpirationUtc() < new Date().getTime()) {
          storage.remove(key);
        } else {
          // A successful read refreshes the last-access time, which keeps the entry safe from
          // purgeIdle.
          item.setLastAccessed(new Date().getTime());
          storage.save(item);

          String value = item.getValue();
          Gson mapper = Ioc.getInstance().get(Gson.class);
          try {
            // A value that fails to deserialize yields null, but the entry stays stored with its
            // access time refreshed.
            object = mapper.fromJson(value, type);
          } catch (Exception ex) {
            Log.e(TAG, "Unable to deserialize cached object", ex);
          }
        }
      }
    }

    maybePurge();
    return object;
  }

  @Override
  public void put(String key, Object item, long expirationMillis) {
    Gson mapper = Ioc.getInstance().get(Gson.class);
    // A positive duration becomes an absolute time, e.g. 60,000 at a current time of 1,000 gives
    // 61,000; zero or a negative value stores 0, which get treats as never expiring.
    long expirationUtc = expirationMillis > 0 ? new Date().getTime() + expirationMillis : 0;
    CacheItem cacheItem =
        new CacheItem(key, mapper.toJson(item), expirationUtc, new Date().getTime());

    synchronized (LOCK) {
      // 0 means no change
      if (expirationMillis == 0) {
        // For zero, the stored entry's expiry carries over, so overwriting a value keeps its
        // deadline; a negative duration skips this and drops any earlier expiry.
        CacheItem existing = storage.find(key);
        if (existing != null && existing.getValue() != null) {
          cacheItem.setExpirationUtc(existing.getExpirationUtc());
        }
      }

      storage.save(cacheItem);
    }

    maybePurge();
  }

  @Override
  public void remove(String key) {
    synchronized (LOCK) {
      storage.remove(key);
    }

    maybePurge();
  }

  @Override
  public void clear() {
    synchronized (LOCK) {
      storage.clearAll();
    }
  }

  // once per timeout period, clean up stale entries on a background thread
  private void maybePurge() {
    // The first call only starts the clock; a purge thread starts only once more than one timeout
    // has passed since the last recorded check.
    if (lastCheckTime == 0) {
      lastCheckTime = new Date().getTime();
    } else if (lastCheckTime + getTimeoutMillis() < new Date().getTime()) {
      lastCheckTime = new Date().getTime();
      Thread thread = new Thread(
          new Runnable() {
            @Override
            public void run() {
              removeExpired();
              purgeIdle();
            }
          });
      thread.start();
    }
  }

  /**
   * Serves both as the idle cutoff in purgeIdle and as the spacing between background purges.
   */
  protected abstract long getTimeoutMillis();
}
