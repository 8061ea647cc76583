package com.pm.model.profile;

import com.pm.model.core.PublicItem;

/**
 * Answer of UploadPhotoInformationRequest: the media server address to upload the photo to.
 */
public class UploadPhotoInformationResponse implements PublicItem {

    /**
     * Nothing here assigns it, so it stays null unless parsing fills it.
     */
    private String uploadUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }
}
