package com.pm.android.core.tracking;

/**
 * Whether the device can reach the network.
 */
public interface NetworkStatus {

    /**
     * Answers for the moment of the call; the interface offers no change listener.
     */
    boolean isConnected();
}
