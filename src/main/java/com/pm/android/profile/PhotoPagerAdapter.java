/*
 * Builds the ordered photo list for one member profile and supplies a photo fragment for each
 * pager page. The constructor puts the primary photo first, unless it is null or flagged missing,
 * followed by the secondary photos in order. getPhotos returns that same mutable list, so the
 * hosting screen can remove entries and then call notifyDataSetChanged.
 */
package com.pm.android.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.di.Ioc;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter{

    private MemberProfile profile;
    private List<MemberPhoto> photos = new ArrayList<>();

    public PhotoPagerAdapter(FragmentManager fm, MemberProfile profile) {
        super(fm);
        this.profile = profile;
        this.photos = new ArrayList<>();

        if (this.profile.getSecondaryPhotos() != null) {
            this.photos.addAll(this.profile.getSecondaryPhotos());
        }

        // Inserted at index 0 after the secondaries are added, so secondaries [A, B] with primary
        // P become [P, A, B].
        if (this.profile.getPrimaryPhoto() != null && !this.profile.getPrimaryPhoto().getIsMissingPhoto()) {
            this.photos.add(0, this.profile.getPrimaryPhoto());
        }
    }

    public List<MemberPhoto> getPhotos() {
        return photos;
    }

    @Override
    public Fragment getItem(int position) {
        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("PhotoView", Integer.toString(position), profile);
        return ProfilePhotoFragment.newInstance(photos.get(position), profile);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a page for
        // a removed photo is not reused.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return (photos != null) ? photos.size() : 0;
    }
}
