package com.pm.android.profile;

/**
 * What a profile screen's host activity and its views answer to: the host records profile views,
 * and the "profile unavailable" view reports taps on its placeholder.
 */
public interface ProfilePresenter {

    /** Records that the member with this encoded id was viewed; hosts that track views override it. */
    default void trackProfileView(String memberId) {
    }

    /** Told when the member taps the placeholder of a profile that cannot be shown. */
    default void onUnavailableClick() {
    }
}
