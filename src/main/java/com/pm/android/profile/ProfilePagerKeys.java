package com.pm.android.profile;

/**
 * The host of a pager of profiles: it records each profile the member settles on, and as the
 * host of profile screens it is their ProfilePresenter.
 */
public interface ProfilePagerKeys extends ProfilePresenter {

    void trackProfileViewed(String profileId);

    @Override
    default void trackProfileView(String memberId) {
        // Drops null ids, so this path never calls trackProfileViewed with null.
        if (memberId != null) {
            trackProfileViewed(memberId);
        }
    }
}
