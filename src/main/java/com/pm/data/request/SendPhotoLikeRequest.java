package com.pm.data.request;

/**
 * Likes one of a member's photos.
 */
public class SendPhotoLikeRequest extends SendCommunicationRequest {

    /**
     * Id of the liked photo; stays 0 until set.
     */
    private int mediaId;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
