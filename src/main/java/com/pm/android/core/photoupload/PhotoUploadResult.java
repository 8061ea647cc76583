package com.pm.android.core.photoupload;

import android.net.Uri;

import java.io.File;

/**
 * A photo ready to upload: its source, its local file (camera and downloaded photos), its uri,
 * and for a downloaded photo the url it came from.
 */
public class PhotoUploadResult {

    public PhotoType photoType;
    public File file;
    public Uri uri;
    public String sourceUrl;

    @Override
    public String toString() {
        // Prints every field, including empty ones, which show as "null".
        return "PhotoUploadResult{photoType=" + photoType + ", file=" + file + ", uri=" + uri
                + ", sourceUrl=" + sourceUrl + "}";
    }
}
