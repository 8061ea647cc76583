package com.pm.android.core.tracking;

/**
 * Told once the application has finished bootstrapping.
 */
public interface ServiceReadyListener {

    /**
     * Takes no arguments; it runs once bootstrapping has finished.
     */
    void onReady();
}
