/*
 * Wraps one MemberProfile as a bindable view model, turning its fields into the strings and URLs
 * that row layouts show and holding a selected flag for the flirt state. setProfile refreshes all
 * bound properties, while setSelected refreshes only the selected one.
 */
package com.pm.android.list;

import android.content.Context;
import android.text.TextUtils;

import com.peoplemedia.ldsplanet.BR;
import com.pm.android.viewmodel.BaseViewModel;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.utils.LocationFormatter;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public class MemberProfileItem extends BaseViewModel {

    private static final String TAG = MemberProfileItem.class.getSimpleName();

    private boolean selected;
    private MemberProfile profile;

    public MemberProfileItem(Context context, MemberProfile profile) {
        super(context);
        this.profile = profile;
    }

    public MemberProfileItem(Context context, MemberProfile profile, boolean selected) {
        super(context);
        this.profile = profile;
        this.selected = selected;
    }

    public void setProfile(MemberProfile profile) {
        this.profile = profile;

        // Every property is marked changed, since each getter reads from the profile.
        notifyChange();
    }

    public MemberProfile getProfile() {
        return profile;
    }

    public String getEncodedMemberId() {
        return profile.getEncodedMemberId();
    }

    public Gender getGender() {
        return profile.getGender();
    }

    public String getUsername() {
        return profile.getUsername();
    }

    public String getAgeText() {
        // The age as text, so layouts can bind it directly to a text view.
        return String.valueOf(profile.getAge());
    }

    public boolean isOnline() {
        return profile.isOnline();
    }

    public boolean hasHighlight() {
        return profile.hasProfileHighlight();
    }

    public String getLocationText() {
        return LocationFormatter.format(profile.getLocation());
    }

    /** The swipe card's line under the name: age and place, e.g. "30 | Austin, TX". */
    public String getSubtitle() {
        return getAgeText() + " | " + getLocationText();
    }

    /**
     * With a loaded list of secondary photos the count includes the primary photo, e.g. 3
     * secondaries give "4"; otherwise the profile's stored count is used, capped at 99, so 150
     * gives "99".
     */
    public String getSecondaryPhotoCountText() {
        final int maxPhotosDisplay = 99;
        final List<MemberPhoto> secondaryPhotos = profile.getSecondaryPhotos();
        if (secondaryPhotos != null && secondaryPhotos.size() != 0) {
            return String.valueOf(secondaryPhotos.size() + 1);
        } else {
            final int photoCount = profile.getSecondaryPhotoCount();
            return String.valueOf((photoCount <= maxPhotosDisplay) ? photoCount : maxPhotosDisplay);
        }
    }

    public String getCaption() {
        final String caption = profile.getCaption();
        // Null becomes an empty string so bound text views never receive null.
        return caption != null ? caption : "";
    }

    public String getThumbUrl() {
        final MemberPhoto primaryPhoto = profile.getPrimaryPhoto();
        // No URL when there is no primary photo, when it is flagged missing, or when it has no
        // thumb path.
        if (primaryPhoto == null || primaryPhoto.getIsMissingPhoto() 
            || TextUtils.isEmpty(primaryPhoto.getThumb())) {
            
            return null;
        }
        return MediaUtils.buildProtocolUrl(primaryPhoto.getRootUrl(), primaryPhoto.getThumb());
    }

    public String getSquareUrl() {
        final MemberPhoto primaryPhoto = profile.getPrimaryPhoto();
        // Same checks as getThumbUrl, applied to the square image path instead.
        if (primaryPhoto == null || primaryPhoto.getIsMissingPhoto() 
            || TextUtils.isEmpty(primaryPhoto.getSquare())) {
            
            return null;
        }
        return MediaUtils.buildProtocolUrl(primaryPhoto.getRootUrl(), primaryPhoto.getSquare());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Notifies only the selected property rather than refreshing every property.
        notifyPropertyChanged(BR.selected);
    }

    public boolean isSelected() {
        return selected;
    }
}
