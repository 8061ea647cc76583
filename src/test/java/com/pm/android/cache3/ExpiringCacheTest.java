/*
 * Checks the expiring key-value cache that the Ioc container hands out as DeleteConfirmKey. Values
 * last for the lifetime given to put and are read back by type, and keys match only by their exact
 * text.
 */
package com.pm.android.cache3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiringCacheTest {

    @Test
    public void keepsValuesUntilTheirLifetimeEnds() throws Exception {
        DeleteConfirmKey cache = Ioc.getInstance().get(DeleteConfirmKey.class);
        cache.put("zip", "84601", 60_000);
        cache.put("brief", "gone soon", 1);
        cache.put("kept", "first", 1);
        cache.put("kept", "second", 0);
        // The 20 ms pause outlasts the lifetime of 1 given to "brief" and "kept" but stays far
        // below 60_000, so only "zip" is still there afterwards.
        Thread.sleep(20);

        assertEquals("84601", cache.get("zip", String.class));
        assertNull(cache.get("brief", String.class));
        assertNull("0 keeps the key's lifetime", cache.get("kept", String.class));
        // getOrDefault returns its third argument when the key has expired, as "brief" has by now.
        assertEquals("fallback", cache.getOrDefault("brief", String.class, "fallback"));

        cache.remove("zip");
        assertNull(cache.get("zip", String.class));

        // A key is its exact text: "_" matches no other character and letter case counts.
        cache.put("tagX1", "other", 60_000);
        cache.put("Zip", "10001", 60_000);
        assertNull(cache.get("tag_1", String.class));
        // "zip" was removed just above, and "Zip" differs from it in case, so nothing is found.
        assertNull(cache.get("zip", String.class));
        cache.remove("ZIP");
        assertEquals("10001", cache.get("Zip", String.class));
    }
}
