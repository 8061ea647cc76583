package com.pm.android.utils;

import com.pm.android.core.photoupload.PhotoUploadManager;

/**
 * A screen that runs photo uploads: its fragments reach the screen's PhotoUploadManager here, so
 * a pending capture survives the fragment.
 */
public interface PhotoUploadProcessContainer {

    /**
     * Return the same manager for the screen's life, so captures stay pending across fragments.
     */
    PhotoUploadManager getPhotoUploadManager();
}
