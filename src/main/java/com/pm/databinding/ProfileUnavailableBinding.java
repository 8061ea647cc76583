/*
 * Binds a profile view model and a presenter to a small layout that is visible only while the
 * profile reports itself empty. Each setter stores its variable, sets its bit in dirtyFlags and
 * asks for a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the views that depend on them. Root visibility and the placeholder image follow the
 * profile's emptiness and gender, while the click listener and label text are applied once, on the
 * initial pass. A click on the avatar goes through _internalCallbackOnClick to whichever presenter
 * is set at that moment.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.profile.ProfilePresenter;
import com.pm.android.profile.ProfileViewModel;
import com.pm.model.profile.Gender;

/**
 * Implementing the listener interface lets the click listener made in the constructor call back
 * into _internalCallbackOnClick with its source id.
 */
public class ProfileUnavailableBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // 0x1: profile, 0x2: presenter, 0x4: initial binding
    private long dirtyFlags = -1;
    private ProfilePresenter presenter;
    private ProfileViewModel profile;
    private final LinearLayout rootLayout;
    public final TextView unavailableLabel;
    private final ImageView avatarView;
    private final ImageButton photoButton;
    private final View.OnClickListener clickListener;

    public ProfileUnavailableBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observed-field slot, which setProfile fills as slot 0.
        super(bindingComponent, root, 1);
        // Resolves the layout's four bound views into an array by binding index. No included
        // layouts and no id-only views take part, so both lookup tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (ImageView) bindings[1];
        this.avatarView.setTag(null);
        this.photoButton = (ImageButton) bindings[2];
        this.photoButton.setTag(null);
        this.unavailableLabel = (TextView) bindings[3];
        this.unavailableLabel.setTag(null);
        setRootTag(root);
        // Source id 1 is the only one handled in _internalCallbackOnClick, so any new listener here
        // needs a matching branch there.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets only the initial bit 0x4. Because the 0x5 mask covers it, the first pass also
        // computes visibility and image, even while the profile is still null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than ORed, so pending bits are dropped. This is
            // harmless because 0x4 makes the next pass redo every view.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the presenter bit 0x2, although no view update reads
            // it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.viewState carries the presenter and BR.item carries the profile. Any other id returns
        // false, so the caller can tell that the variable does not belong to this layout.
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
        this.presenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Setting 0x2 triggers a rebind, but executeBindings never tests it. The presenter is read
        // only when a click arrives.
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    public void setProfile(ProfileViewModel profile) {
        // Registers the new profile as observed field 0 before storing it, so changes on it come
        // back through onFieldChange.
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
     * Only the whole-object notification BR._all marks the profile dirty and returns true. A
     * change reported under a single property id returns false and leaves the views as they are.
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
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits and causes another pass instead of being lost.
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

        // 0x5 means profile changed or initial pass. Example: after setProfile the flags are 0x1,
        // and 0x1 & 0x5 is nonzero, so the values are recomputed; the 0x4 block further down is
        // skipped.
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null profile, the gender stays null and the unavailable flag stays false. The
            // layout is then hidden and shows the male placeholder.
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


            // A null gender compares unequal to Gender.Female, so it falls to the non-female
            // branch.
            currentIsFemale = (currentGender) == (Gender.Female);
            // An empty profile shows the layout, and anything else collapses it to GONE, so it
            // takes no space.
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
        // The female drawable is loaded only when 0x40 was chosen above, so only one resource is
        // read per pass.
        if ((dirtyFlags & 0x40L) != 0) {
            currentIsFemalePhotoButtonAndroidDrawableNoPhotoFPhotoButtonAndroidDrawableNoPhotoM = getDrawableFromResource(this.photoButton, R.drawable.no_photo_f);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The non-female drawable is loaded inline in the false branch, which reaches it only
            // when 0x40 was not set.
            photoButtonDrawable = ((currentIsFemale) ?
                    currentIsFemalePhotoButtonAndroidDrawableNoPhotoFPhotoButtonAndroidDrawableNoPhotoM
                    :
                    getDrawableFromResource(this.photoButton, R.drawable.no_photo_m));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.rootLayout.setVisibility(rootLayoutVisibility);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoButton, photoButtonDrawable);
        }
        // The listener and the fixed label text depend on no variable, so they are applied only on
        // the initial pass or after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarView.setOnClickListener(this.clickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unavailableLabel, this.unavailableLabel.getResources().getString(R.string.profile_unavailable));
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        ProfilePresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;



        // With no presenter set, a click does nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onUnavailableClick();
        }
    }
    public static ProfileUnavailableBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. Any other tag, including null, throws before
        // any binding is made.
        if (!"layout/profile_unavailable_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileUnavailableBinding(bindingComponent, view);
    }

}
