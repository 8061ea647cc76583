/*
 * Binds a profile view model to a layout that is visible only while the profile reports itself
 * empty, and shows a placeholder image chosen by gender. setProfile marks bit 0x1 and requests a
 * rebind, and executeBindings takes and clears the pending bits under the lock. It then reapplies
 * visibility and image whenever the profile bit or the initial bit is set, and sets the label text
 * only on the initial pass. No click listener is attached to any view.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.profile.ProfilePresenter;
import com.pm.android.profile.ProfileViewModel;
import com.pm.model.profile.Gender;

public class ProfileUnavailableRedesignBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // 0x1: profile, 0x4: initial binding
    private long dirtyFlags = -1;
    private ProfilePresenter presenter;
    private ProfileViewModel profile;
    private final LinearLayout rootLayout;
    public final TextView unavailableLabel;
    private final ImageButton photoButton;

    public ProfileUnavailableRedesignBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one observed-field slot, which setProfile fills as slot 0.
        super(bindingComponent, root, 1);
        // Resolves the three bound views by binding index. No includes and no id-only views take
        // part, so both tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.photoButton = (ImageButton) bindings[1];
        this.photoButton.setTag(null);
        this.unavailableLabel = (TextView) bindings[2];
        this.unavailableLabel.setTag(null);
        setRootTag(root);
        // The initial bit 0x4 makes the first pass set the label and also compute visibility and
        // image, because 0x5 covers it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced, so earlier bits are dropped. The 0x4 bit makes the next pass
            // redo every view anyway.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Both ids are accepted. Any other id returns false, so the variable is reported as not
        // belonging to this layout.
        switch (variableId) {
            case BR.viewState :
                setPresenter((com.pm.android.profile.ProfilePresenter) variable);
                return true;
            case BR.item :
                setProfile((com.pm.android.profile.ProfileViewModel) variable);
                return true;
        }
        return false;
    }

    public void setPresenter(ProfilePresenter presenter) {
        // Only stores the reference. No dirty bit is set, no property change is sent and no rebind
        // is requested.
        this.presenter = presenter;
    }

    public void setProfile(ProfileViewModel profile) {
        // Registers the new profile as observed slot 0 before storing it, so its change
        // notifications arrive in onFieldChange.
        updateRegistration(0, profile);
        this.profile = profile;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onProfileChanged((com.pm.android.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only the BR._all notification marks the profile dirty. Changes reported under single
     * property ids return false and cause no rebind.
     */
    private boolean onProfileChanged(ProfileViewModel Profile, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so setter calls made during the pass
        // set new bits and schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Gender currentGender = null;
        boolean currentIsFemale = false;
        int rootLayoutVisibility = 0;
        ProfileViewModel profile = this.profile;
        boolean currentIsUnavailable = false;

        Drawable currentIsFemalePhotoButtonAndroidDrawableNoPhotoFPhotoButtonAndroidDrawableNoPhotoM = null;
        Drawable photoButtonDrawable = null;

        // 0x5 is the profile bit or the initial bit. Example: flags 0x4 on the first pass give 0x4
        // & 0x5 = 0x4, so the values are computed even before a profile is set.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null profile leaves the gender null and the unavailable flag false, which hides
            // the layout and picks the male placeholder.
            if (profile != null) {
                currentGender = profile.getGender();
                currentIsUnavailable = profile.isEmpty();
            }


            if ((dirtyFlags & 0x5L) != 0) {
                if(currentIsUnavailable) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // A null gender is treated as not female.
            currentIsFemale = (currentGender) == (Gender.Female);
            // The layout is shown only for an empty profile, and is GONE otherwise.
            rootLayoutVisibility = ((currentIsUnavailable) ? (View.VISIBLE) : (View.GONE));


            if ((dirtyFlags & 0x5L) != 0) {
                if(currentIsFemale) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // The female drawable is read only when the female branch set 0x40.
        if ((dirtyFlags & 0x40L) != 0) {
            currentIsFemalePhotoButtonAndroidDrawableNoPhotoFPhotoButtonAndroidDrawableNoPhotoM = getDrawableFromResource(this.photoButton, R.drawable.no_photo_f);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The non-female drawable is loaded directly in the false branch.
            photoButtonDrawable = ((currentIsFemale) ?
                    currentIsFemalePhotoButtonAndroidDrawableNoPhotoFPhotoButtonAndroidDrawableNoPhotoM
                    :
                    getDrawableFromResource(this.photoButton, R.drawable.no_photo_m));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.rootLayout.setVisibility(rootLayoutVisibility);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoButton, photoButtonDrawable);
        }
        // The label text comes from a fixed string resource, so it is set only on the initial pass
        // or after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unavailableLabel, this.unavailableLabel.getResources().getString(R.string.profile_unavailable));
        }
    }
    public static ProfileUnavailableRedesignBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Refuses any root view whose tag is not this layout's tag, including an untagged view, by
        // throwing.
        if (!"layout/profile_unavailable_redesign_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileUnavailableRedesignBinding(bindingComponent, view);
    }

}
