/*
 * Feeds a view pager one redesigned profile fragment per encoded member id, created for a position
 * on request, with the page count taken from the list's size.
 */
package com.pm.android.profile.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pm.android.profile.ProfileRedesignFragment;

import java.util.List;

/**
 * Pages through profiles, one redesigned profile screen per encoded member id, in list order.
 */
public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> profileIds;

    public ProfilePagerAdapter(FragmentManager fragmentManager, List<String> profileIds) {
        super(fragmentManager);
        this.profileIds = profileIds;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie inside the list, or get throws IndexOutOfBoundsException.
        return ProfileRedesignFragment.newInstance(profileIds.get(position));
    }

    @Override
    public int getCount() {
        return profileIds.size();
    }
}
