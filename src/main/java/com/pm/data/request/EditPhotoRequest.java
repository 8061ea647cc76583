/*
 * Carries one edit of a member photo, picked by its media id; the caption, primary and delete
 * settings are stored independently, and nothing here stops more than one being set.
 */
package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Changes one of the member's photos: its caption, making it primary, or deleting it.
 */
public class EditPhotoRequest extends DataRequest<ApiResult> {

    /**
     * Stays 0 until setMediaId is called.
     */
    private int mediaId;
    private String caption;
    /**
     * Defaults to false and is set apart from caption, so storing a caption does not by itself
     * mark it changed.
     */
    private boolean captionChanged;
    private boolean makePrimaryPhoto;
    private boolean deletePhoto;

    public EditPhotoRequest() {
        super(ApiResult.class);
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCaptionChanged(boolean captionChanged) {
        this.captionChanged = captionChanged;
    }

    public void setMakePrimaryPhoto(boolean makePrimaryPhoto) {
        this.makePrimaryPhoto = makePrimaryPhoto;
    }

    public void setDeletePhoto(boolean deletePhoto) {
        this.deletePhoto = deletePhoto;
    }
}
