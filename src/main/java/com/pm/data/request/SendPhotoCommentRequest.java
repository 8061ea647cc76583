package com.pm.data.request;

/**
 * Comments on one of a member's photos.
 */
public class SendPhotoCommentRequest extends SendCommunicationRequest {

    /**
     * Id of the commented photo; stays 0 until set.
     */
    private int mediaId;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
