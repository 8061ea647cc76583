/*
 * Carries one photo as parsed from the API, with three int ids, four url strings, a caption and
 * five boolean flags. The getters return the fields unchanged, and only caption and isLiked can
 * change afterwards.
 */
package com.pm.model.profile;

/**
 * One photo of a member: its urls (root plus full, square and thumb paths), caption and state.
 */
public class MemberPhoto {

    private int mediaId;
    private int memberId;
    private int reviewedId;
    private String rootUrl;
    private String full;
    private String square;
    private String thumb;
    private String caption;
    private boolean isMissingPhoto;
    private boolean isLiked;
    private boolean isAlbumOnly;
    private boolean isPrimary;
    private boolean isPendingReview;

    public int getMediaId() {
        return mediaId;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getReviewedId() {
        return reviewedId;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getFull() {
        return full;
    }

    public String getSquare() {
        return square;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Replaces the caption in this object only.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean getIsMissingPhoto() {
        return isMissingPhoto;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    /**
     * Flips the liked flag locally; no request is made here.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean getIsAlbumOnly() {
        return isAlbumOnly;
    }

    public boolean getIsPrimary() {
        return isPrimary;
    }

    public boolean getIsPendingReview() {
        return isPendingReview;
    }
}
