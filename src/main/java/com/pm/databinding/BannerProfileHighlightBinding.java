/*
 * Binds the profile-highlight banner layout to a BannerPresenter and a BannerActionHandler. Each
 * setter stores its variable, ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * then copies and clears those bits under the object lock and applies only the view updates whose
 * bits are set. The root is visible only when the presenter's banner type is PROFILE_HIGHLIGHT and
 * is GONE otherwise. A click on the root goes through the single callback to the handler's
 * openProfileUpgrade, and the handler is read at click time.
 */
package com.pm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerPresenter;
import com.pm.android.banner.BannerType;

public class BannerProfileHighlightBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slot indexes in the array that mapBindings returns. Slot 0, the root, is
     * not listed here and is found through its layout binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.linearLayout8, 1);
        sViewsWithIds.put(R.id.textView11, 2);
        sViewsWithIds.put(R.id.upload_photo_banner_button, 3);
        sViewsWithIds.put(R.id.home_button_upload_text, 4);
        sViewsWithIds.put(R.id.home_button_upload_arrow, 5);
    }
    // views
    public final IconTextView uploadArrow;
    public final TextView uploadText;
    public final LinearLayout root;
    public final LinearLayout uploadContainer;
    public final TextView title;
    public final LinearLayout uploadButton;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback 
    ;

    /**
     * Bit 0x1 means the presenter changed, 0x2 means a handler was set, and 0x4 means full
     * invalidation. The constructor's call to invalidateAll replaces the -1L start value.
     */
    private long mDirtyFlags = -1L;

    public BannerProfileHighlightBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // The 1 is the number of observable fields this binding can watch. setBannerViewModel uses
        // slot 0 through updateRegistration.
        super(bindingComponent, view, 1);
        // There are six slots: 0 is the root and 1 to 5 are the views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.uploadArrow = (IconTextView) bindings[5];
        this.uploadText = (TextView) bindings[4];
        this.root = (LinearLayout) bindings[0];
        // Clears the binding tag once the root has been located.
        this.root.setTag(null);
        this.uploadContainer = (LinearLayout) bindings[1];
        this.title = (TextView) bindings[2];
        this.uploadButton = (LinearLayout) bindings[3];
        setRootTag(view);
        
        // listeners
        mCallback 
= new android.databinding.generated.callback.OnClickListener(this, 1);
        // invalidateAll sets 0x4. That bit falls inside both executeBindings masks (0x4 and 0x5),
        // so the first pass installs the click listener and also sets the visibility.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 alone already selects every update in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. Only executeBindings clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than handler and item, which tells the caller the
        // variable does not belong to this layout.
        boolean variableSet = true;
        switch(variableId) {
            
            case BR.handler :
                setActionHandler((BannerActionHandler) variable);
                break;
            case BR.item :
                setBannerViewModel((BannerPresenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
        
    /**
     * executeBindings never tests bit 0x2. The click callback reads actionHandler on each click,
     * so a new handler takes effect without any view update.
     */
    public void setActionHandler(BannerActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setBannerViewModel(BannerPresenter BannerViewModel) {
        // Registers the presenter as observed field 0, so its change notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, BannerViewModel);
        this.bannerViewModel = BannerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBannerViewModel((BannerPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all is handled. It marks the presenter dirty with 0x1 and returns true so a rebind
     * follows. Any single-property id returns false, and no update follows.
     */
    private boolean onChangeBannerViewModel(BannerPresenter BannerViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next rebind instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BannerActionHandler actionHandler = this.actionHandler;
        BannerPresenter bannerViewModel = this.bannerViewModel;
        com.pm.android.banner.BannerType bannerViewModelGetBannerType5 = null;
        int bannerViewModelGetBannerTypePROFILEHIGHLIGHTViewVISIBLEViewGONE = 0;

        // 0x5 means the presenter changed (0x1) or the binding was fully invalidated (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null presenter the type stays null, the comparison below is false, and
                // the root becomes GONE.
                if (bannerViewModel != null) {
                    // read bannerViewModel.type
                    bannerViewModelGetBannerType5 = bannerViewModel.getBannerType();
                }


                // read bannerViewModel.type == BannerType.PROFILE_HIGHLIGHT
                boolean bannerViewModelGetBannerTypePROFILEHIGHLIGHT = (bannerViewModelGetBannerType5) == (BannerType.PROFILE_HIGHLIGHT);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerViewModelGetBannerTypePROFILEHIGHLIGHT) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read bannerViewModel.type == BannerType.PROFILE_HIGHLIGHT ? View.VISIBLE : View.GONE
                bannerViewModelGetBannerTypePROFILEHIGHLIGHTViewVISIBLEViewGONE = ((bannerViewModelGetBannerTypePROFILEHIGHLIGHT) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The listener is set only on full invalidation, because mCallback is final and never
        // changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.root.setOnClickListener(mCallback 
);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.root.setVisibility(bannerViewModelGetBannerTypePROFILEHIGHLIGHTViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        BannerActionHandler actionHandler = this.actionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // With a null handler the click is ignored.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {




            actionHandler.openProfileUpgrade();
        }
    }
    public static BannerProfileHighlightBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries the tag "layout/banner_profile_highlight_0", so a view
        // from another layout is rejected before any cast.
        if (!"layout/banner_profile_highlight_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerProfileHighlightBinding(bindingComponent, view);
    }





}
