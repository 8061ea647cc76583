/*
 * Binds the photo-prompt banner view: its root shows only when the presenter's banner type equals
 * the PHOTO_PROMPT constant, and a tap on the root is forwarded to the action handler. Setting the
 * item or the handler ORs a bit into a change mask (1 and 2; 4 means full refresh) and requests a
 * rebind. executeBindings consumes the mask, recomputes visibility when bit 1 or 4 is set, and
 * attaches the click listener only when bit 4 is set. The tap path reads the handler field live
 * rather than a bound copy.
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
 * Photo-prompt banner: visible only for PHOTO_PROMPT, and a tap on the root calls
 * openPhotos.
 */
public class BannerPhotoPromptBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Maps five views by id to slots 1 to 5, in the order the constructor casts them. For example,
     * home_button_upload_text is slot 4 and is stored as uploadText.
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
    public final com.joanzapata.iconify.widget.IconTextView uploadArrow;
    public final android.widget.TextView uploadText;
    public final android.widget.LinearLayout root;
    public final android.widget.LinearLayout linearLayout8;
    public final android.widget.TextView textView11;
    public final android.widget.LinearLayout uploadPhotoButton;
    /**
     * The click listener with source id 1, built once and reused; it forwards every tap on the
     * root to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerItem;
    /**
     * Bits: 1 for bannerItem, 2 for actionHandler, 4 for a full refresh. The -1 start value is
     * overwritten with 4 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public BannerPhotoPromptBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Six slots: the root at 0 and the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.uploadArrow = (com.joanzapata.iconify.widget.IconTextView) bindings[5];
        this.uploadText = (android.widget.TextView) bindings[4];
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.linearLayout8 = (android.widget.LinearLayout) bindings[1];
        this.textView11 = (android.widget.TextView) bindings[2];
        this.uploadPhotoButton = (android.widget.LinearLayout) bindings[3];
        setRootTag(root);
        // Created ahead of invalidateAll, so the first pass, which carries bit 4, can attach it.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 4 alone redoes everything, since both the visibility test (0x5) and
                // the listener test (0x4) include it.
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
     * Sets bit 2 and requests a rebind. The tap callback reads this field itself, so the new
     * handler is used from the next tap on.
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
        // Points the slot 0 change listener at the new presenter, and away from any earlier one,
        // before storing it.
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
     * Only BR._all marks the item dirty and returns true; a change announced for a single field is
     * ignored.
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
        // The mask is read and reset under the lock, so a change made during binding is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BannerPresenter bannerItem = this.bannerItem;
        int bannerItemBannerTypeInt0 = 0;
        BannerActionHandler actionHandler = this.actionHandler;
        BannerType bannerItemBannerType = null;
        boolean bannerItemBannerTypeBoolPhotoPromptBannerItemBannerTypeInt = false;

        // Runs for bit 1 or bit 4. A null item leaves the type null, which is not PHOTO_PROMPT, so
        // the root goes GONE. For example, type MESSAGE_HIGHLIGHT gives GONE and PHOTO_PROMPT
        // gives VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {


                if (bannerItem != null) {
                    // read bannerItem.bannerType
                    bannerItemBannerType = bannerItem.getBannerType();
                }


                // read bannerItem.bannerType.PHOTO_PROMPT
                BannerType bannerItemBannerTypePhotoPrompt = com.pm.android.banner.BannerType.PHOTO_PROMPT;
                // read bannerItem.bannerType == bannerItem.bannerType.PHOTO_PROMPT
                bannerItemBannerTypeBoolPhotoPromptBannerItemBannerTypeInt = (bannerItemBannerType) == (bannerItemBannerTypePhotoPrompt);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerItemBannerTypeBoolPhotoPromptBannerItemBannerTypeInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read bannerItem.bannerType == bannerItem.bannerType.PHOTO_PROMPT ? VISIBLE : GONE
                bannerItemBannerTypeInt0 = bannerItemBannerTypeBoolPhotoPromptBannerItemBannerTypeInt ? View.VISIBLE : View.GONE;
        }

        // The listener is attached only during a full refresh; later item or handler changes leave
        // it in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.root.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.root.setVisibility(bannerItemBannerTypeInt0);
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
        // A tap with no handler set has no effect.
        if (actionHandlerJavaLangObjectNull) {





            actionHandler.openPhotos();
        }
    }
    /**
     * Only a view tagged "layout/banner_photo_prompt_0" is accepted; any other tag, or none,
     * throws.
     */
    public static BannerPhotoPromptBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/banner_photo_prompt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerPhotoPromptBinding(bindingComponent, view);
    }
}
