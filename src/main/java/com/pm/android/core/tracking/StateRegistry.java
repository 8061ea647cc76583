package com.pm.android.core.tracking;

/**
 * Bound in the service graph; the app asks nothing of it.
 */
public interface StateRegistry {
}
