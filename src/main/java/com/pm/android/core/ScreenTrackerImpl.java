package com.pm.android.core;

import com.pm.android.core.tracking.ScreenTracker;

/**
 * The ScreenTracker bound in the service graph.
 */
public class ScreenTrackerImpl implements ScreenTracker {
}
