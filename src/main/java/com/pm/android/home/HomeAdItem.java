package com.pm.android.home;

import android.databinding.BaseObservable;

import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;

/**
 * The state the home screen binds: which area is shown (swipe cards first, then the ad, then new
 * members) and the member's new counts for the inbox, views and favorites buttons.
 */
public class HomeAdItem extends BaseObservable {

    /**
     * Starts on the swipe cards; the ad and new members follow through setDisplayState.
     */
    private HomeDisplayState displayState = HomeDisplayState.IM_INTERESTED;
    private CountsCollection counts;

    public HomeDisplayState getDisplayState() {
        return displayState;
    }

    public void setDisplayState(HomeDisplayState displayState) {
        this.displayState = displayState;
        notifyChange();
    }

    public void setCounts(CountsCollection counts) {
        this.counts = counts;
        // notifyChange refreshes every bound getter, since all three counts read this collection.
        notifyChange();
    }

    /** New messages in the inbox, as text ("0" before counts are loaded). */
    public String getInboxCount() {
        // Sums every new item of the inbox group, not one count type; null counts give "0".
        return String.valueOf(counts != null ? counts.GetGroupNewCount(CountGroupType.Inbox) : 0);
    }

    /** New profile views, as text. */
    public String getViewsCount() {
        return String.valueOf(counts != null ? counts.GetCount(CountType.Views).getNewCount() : 0);
    }

    /** New favorites, as text. */
    public String getFavoritesCount() {
        return String.valueOf(counts != null ? counts.GetCount(CountType.Favorites).getNewCount() : 0);
    }
}
