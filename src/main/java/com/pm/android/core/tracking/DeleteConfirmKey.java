package com.pm.android.core.tracking;

/**
 * The app's persistent expiring cache (cache3.ExpiringCache).
 */
public interface DeleteConfirmKey extends Cache {
}
