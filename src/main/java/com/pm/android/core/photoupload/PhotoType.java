package com.pm.android.core.photoupload;

/**
 * Where a photo to upload came from: taken with the camera, picked from the gallery, or
 * downloaded from an online album (Facebook).
 */
public enum PhotoType {
    Camera,
    Gallery,
    /**
     * Cloud photos carry the url they came from in PhotoUploadResult.sourceUrl.
     */
    Cloud
}
