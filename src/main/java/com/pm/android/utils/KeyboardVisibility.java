package com.pm.android.utils;

/**
 * Whether the soft keyboard is on screen, as KeyboardListener last measured it.
 */
public class KeyboardVisibility {

    /**
     * Final, so each event keeps the value it was sent with.
     */
    public final boolean visible;

    public KeyboardVisibility(boolean visible) {
        this.visible = visible;
    }
}
