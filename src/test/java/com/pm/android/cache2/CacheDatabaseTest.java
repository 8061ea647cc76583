package com.pm.android.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheDatabaseTest {

    @Test
    public void keepsReplacesAndSweepsItems() {
        long now = System.currentTimeMillis();
        CacheDatabase db = new CacheDatabase(RuntimeEnvironment.getApplication());
        db.save(new CacheItem("profile", "\"old\"", 0, now));
        db.save(new CacheItem("profile", "\"new\"", now - 1, now));
        db.save(new CacheItem("counts", "3", now + 60000, now - 1000));
        assertEquals("\"new\"", db.find("profile").getValue());

        db.removeExpired();
        assertNull(db.find("profile"));
        assertEquals("3", db.find("counts").getValue());

        db.removeAccessedBefore(now);
        assertNull(db.find("counts"));
    }
}
