package com.pm.android.core.tracking;

import com.pm.android.core.photoupload.PhotoUploadManager;

/**
 * A screen that owns a PhotoUploadManager, which its fragments use to pick, show and upload a
 * photo.
 */
public interface PhotoUploadProvider {

    /**
     * Lets fragments reach the one manager their screen owns.
     */
    PhotoUploadManager getPhotoUploadManager();
}
