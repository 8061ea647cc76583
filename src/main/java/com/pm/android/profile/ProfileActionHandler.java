package com.pm.android.profile;

import android.view.View;

/**
 * The member actions a profile screen offers (photo, flirt, like, favourite, message, block,
 * report). Each screen overrides the actions it supports; the click methods that the profile
 * layouts bind are routed to those actions by default.
 */
public interface ProfileActionHandler {

    /** Views the profile's photos, or asks the member for one when there is none. */
    default void onRequestPhoto(View view) {
    }

    /**
     * Flirt and birthday flirt have no default; only screens that override them react.
     */
    default void onFlirtClick(View view) {
    }

    default void onBirthdayFlirtClick(View view) {
    }

    /** Likes the profile's primary photo. */
    default void onLikePhotoClick(View view) {
    }

    /** Adds or removes the member as a favourite. */
    default void onFavoriteClick(View view) {
    }

    /** Opens the block-member dialog. */
    default void onBlockMember() {
    }

    /** Opens the report-concern dialog. */
    default void onReportConcern() {
    }

    /** Opens the send-message dialog. */
    default void onSendMessage() {
    }

    /**
     * Unlike the left and right buttons, these two have no default route to onBlockMember or
     * onReportConcern.
     */
    default void onBlockClick() {
    }

    default void onReportConcernClick() {
    }

    /**
     * Share and more do nothing unless a screen overrides them.
     */
    default void onShareClick(View view) {
    }

    default void onMoreClick(View view) {
    }

    // Clicks bound by the profile layouts.

    default void onMessageClick() {
        onSendMessage();
    }

    default void onPhotoClick(View view) {
        onRequestPhoto(view);
    }

    /**
     * The avatar goes through onPhotoClick, so a screen that overrides onPhotoClick changes both.
     */
    default void onAvatarClick(View view) {
        onPhotoClick(view);
    }

    default void onLikeClick(View view) {
        onLikePhotoClick(view);
    }

    default void onFriendClick(View view) {
        // The friend button is bound to the favourite action.
        onFavoriteClick(view);
    }

    /** A flirt cannot be taken back, so the flirted button does nothing unless a screen says so. */
    default void onUnflirtClick(View view) {
    }

    /**
     * The left button blocks the member by default; a screen can override it to do something else.
     */
    default void onLeftButtonClick() {
        onBlockMember();
    }

    default void onRightButtonClick() {
        onReportConcern();
    }

    /**
     * Details does nothing by default.
     */
    default void onDetailsClick() {
    }
}
