/*
 * Binds the MRC banner view: its root is visible only when the presenter's banner type equals the
 * MRC constant, and a tap on the root is passed to the action handler. Setters record changes as
 * bits in a mask (1 for the item, 2 for the handler, 4 for a full refresh) and request a rebind.
 * executeBindings reads and clears the mask, then updates visibility and, on a full refresh,
 * attaches the click listener. The presenter is observed through listener slot 0, so a BR._all
 * notification from it schedules a fresh visibility check.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerPresenter;
import com.pm.android.banner.BannerType;

/**
 * MRC banner: shown only when the type is MRC, and a root tap calls openMrcUpgrade.
 */
public class BannerMrcBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Maps six views by id to slots 1 to 6; the constructor's casts rely on these slot numbers.
     * For example, home_layout_no_photo_banner_image_view is slot 1 and is stored as noPhotoImage.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.home_layout_no_photo_banner_image_view, 1);
        sViewsWithIds.put(R.id.linearLayout8, 2);
        sViewsWithIds.put(R.id.textView11, 3);
        sViewsWithIds.put(R.id.upload_photo_banner_button, 4);
        sViewsWithIds.put(R.id.home_button_upload_text, 5);
        sViewsWithIds.put(R.id.home_button_upload_arrow, 6);
    }
    // views
    public final com.joanzapata.iconify.widget.IconTextView uploadArrow;
    public final android.widget.TextView uploadText;
    public final android.widget.ImageView noPhotoImage;
    public final android.widget.LinearLayout root;
    public final android.widget.LinearLayout linearLayout8;
    public final android.widget.TextView textView11;
    public final android.widget.LinearLayout uploadPhotoButton;
    /**
     * The click listener with source id 1, reused for every bind, which hands taps to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerItem;
    /**
     * Bits: 1 for bannerItem, 2 for actionHandler, 4 for a full refresh. The constructor's
     * invalidateAll replaces the -1 start value with 4.
     */
    private long mDirtyFlags = -1L;

    public BannerMrcBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Seven slots: the root at 0 and the six id-mapped views at 1..6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.uploadArrow = (com.joanzapata.iconify.widget.IconTextView) bindings[6];
        this.uploadText = (android.widget.TextView) bindings[5];
        this.noPhotoImage = (android.widget.ImageView) bindings[1];
        this.root = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag after lookup; setRootTag then links this binding to the
        // root view.
        this.root.setTag(null);
        this.linearLayout8 = (android.widget.LinearLayout) bindings[2];
        this.textView11 = (android.widget.TextView) bindings[3];
        this.uploadPhotoButton = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        // Must exist before invalidateAll runs, because the first pass carries bit 4 and attaches
        // this listener.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with bit 4, which both the 0x5 visibility check and the 0x4
                // listener check test.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.handler : // actionHandler
                setActionHandler((BannerActionHandler) variable);
                break;
            case BR.item : // bannerItem
                setBannerItem((BannerPresenter) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Sets bit 2 and asks for a rebind. Taps use whatever handler this field holds at the moment
     * of the tap.
     */
    public void setActionHandler(BannerActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setBannerItem(BannerPresenter bannerItem) {
        // Moves the slot 0 change listener to the new presenter, so that presenter's notifications
        // reach onFieldChange.
        updateRegistration(0, bannerItem);
        this.bannerItem = bannerItem;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBannerItem((BannerPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * A BR._all notification sets the item bit and returns true; a notification for any single
     * field is ignored.
     */
    private boolean onChangeBannerItem(BannerPresenter BannerItem, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and resetting the mask under the lock lets setters called during binding queue a
        // new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BannerActionHandler actionHandler = this.actionHandler;
        int rootAndroidVisibilityVisibleRootAndroidVisibilityGone = 0;
        BannerType bannerItemBannerType = null;
        boolean bannerItemBannerTypeBoolMrcBannerItemBannerTypeInt = false;
        BannerPresenter bannerItem = this.bannerItem;

        // Runs for bit 1 or bit 4. A null item gives a null type, which is not MRC, so the result
        // is GONE. For example, CROSS_PROMOTE gives GONE and MRC gives VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {


                if (bannerItem != null) {
                    // read bannerItem.bannerType
                    bannerItemBannerType = bannerItem.getBannerType();
                }


                // read bannerItem.bannerType.MRC
                BannerType bannerItemBannerTypeMrc = com.pm.android.banner.BannerType.MRC;
                // read bannerItem.bannerType == bannerItem.bannerType.MRC
                bannerItemBannerTypeBoolMrcBannerItemBannerTypeInt = (bannerItemBannerType) == (bannerItemBannerTypeMrc);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerItemBannerTypeBoolMrcBannerItemBannerTypeInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read bannerItem.bannerType == bannerItem.bannerType.MRC ? VISIBLE : GONE
                rootAndroidVisibilityVisibleRootAndroidVisibilityGone = bannerItemBannerTypeBoolMrcBannerItemBannerTypeInt ? View.VISIBLE : View.GONE;
        }

        // The listener is attached only on a full refresh, not on item or handler changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.root.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.root.setVisibility(rootAndroidVisibilityVisibleRootAndroidVisibilityGone);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // actionHandler
        BannerActionHandler actionHandler = this.actionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // actionHandler != null
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        // A tap while no handler is set is dropped.
        if (actionHandlerJavaLangObjectNull) {





            actionHandler.openMrcUpgrade();
        }
    }
    /**
     * Throws unless the view's tag is "layout/banner_mrc_0"; an untagged view throws as well.
     */
    public static BannerMrcBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/banner_mrc_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerMrcBinding(bindingComponent, view);
    }
}
