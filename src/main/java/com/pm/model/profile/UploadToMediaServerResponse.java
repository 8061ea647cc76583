package com.pm.model.profile;

import com.pm.model.core.PublicItem;

/**
 * Answer of UploadToMediaServerRequest: the media id of the uploaded photo.
 */
public class UploadToMediaServerResponse implements PublicItem {

    /**
     * The media id is a String here, while MemberPhoto holds its media id as an int.
     */
    private String mediaId;

    public String getMediaId() {
        return mediaId;
    }
}
