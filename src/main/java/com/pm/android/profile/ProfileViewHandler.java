package com.pm.android.profile;

/**
 * A profile screen's own view events, as opposed to the member actions of ProfileActionHandler.
 */
public interface ProfileViewHandler extends ProfilePresenter {

    /** The screen's back control was tapped. */
    void onBackClicked();

    /** An unavailable profile has nothing to show, so a tap on its placeholder goes back. */
    @Override
    default void onUnavailableClick() {
        // Takes the same path as the back control, so anything done there also runs.
        onBackClicked();
    }
}
