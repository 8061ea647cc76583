package com.pm.android.core;

import com.pm.android.core.tracking.StateRegistry;

/**
 * The StateRegistry bound in the service graph.
 */
public class StateRegistryImpl implements StateRegistry {
}
