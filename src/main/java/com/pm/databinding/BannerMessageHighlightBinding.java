/*
 * Binds a message-highlight banner view: its root is visible only when the presenter's banner type
 * equals one specific constant, and a tap anywhere on the root goes to the action handler. Each
 * setter ORs a bit into a change mask (1 for the item, 2 for the handler, 4 for a full refresh)
 * and requests a rebind. executeBindings takes and clears that mask, recomputes visibility when
 * the item or a refresh is pending, and attaches the click listener only on a full refresh.
 * Presenter notifications arrive through listener slot 0 and mark the item bit.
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
 * Message-highlight banner: visible only for type MESSAGE_HIGHLIGHT, and a tap on the root calls
 * openHighlightUpgrade.
 */
public class BannerMessageHighlightBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Maps five views by id to slots 1 to 5. The fields take their names from these slots, not
     * from the ids: for example, the view with id upload_photo_banner_button goes to slot 3 and is
     * stored as uploadPhotoButton.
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
     * The click listener with source id 1, created once and reused. Its taps are forwarded to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerItem;
    /**
     * Change bits: 1 for bannerItem, 2 for actionHandler, 4 for a full refresh. The -1 start value
     * is replaced by 4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public BannerMessageHighlightBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Six slots: the root at 0 plus the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.uploadArrow = (com.joanzapata.iconify.widget.IconTextView) bindings[5];
        this.uploadText = (android.widget.TextView) bindings[4];
        this.root = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is cleared once it has been found, and setRootTag then ties this
        // binding to the root.
        this.root.setTag(null);
        this.linearLayout8 = (android.widget.LinearLayout) bindings[1];
        this.textView11 = (android.widget.TextView) bindings[2];
        this.uploadPhotoButton = (android.widget.LinearLayout) bindings[3];
        setRootTag(root);
        // Built before invalidateAll, so the first full-refresh pass can attach it to the root.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning bit 4 is enough for a full redo, because both the 0x5 visibility test
                // and the 0x4 listener test include it.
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
     * Sets bit 2 and requests a rebind. The tap callback reads this field directly, so a newly set
     * handler takes effect at the next tap.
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
        // Re-registers the slot 0 change listener on the new presenter, and moves it off any
        // earlier one, before storing the presenter.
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
     * Accepts only BR._all. A notification naming a single field returns false, marks nothing and
     * causes no rebind.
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
        // Taking and zeroing the mask under the lock keeps changes made during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rootAndroidVisibilityVisibleRootAndroidVisibilityGone = 0;
        BannerPresenter bannerItem = this.bannerItem;
        BannerActionHandler actionHandler = this.actionHandler;
        BannerType bannerItemBannerType = null;
        boolean bannerItemBannerTypeBoolMessageHighlightBannerItemBannerTypeInt = false;

        // Runs for bit 1 or bit 4. A null item gives a null type, which never equals
        // MESSAGE_HIGHLIGHT, so the root becomes GONE. For example, type PHOTO_PROMPT gives GONE
        // and MESSAGE_HIGHLIGHT gives VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {


                if (bannerItem != null) {
                    // read bannerItem.bannerType
                    bannerItemBannerType = bannerItem.getBannerType();
                }


                // read bannerItem.bannerType.MESSAGE_HIGHLIGHT
                BannerType bannerItemBannerTypeMessageHighlight = com.pm.android.banner.BannerType.MESSAGE_HIGHLIGHT;
                // read bannerItem.bannerType == bannerItem.bannerType.MESSAGE_HIGHLIGHT
                bannerItemBannerTypeBoolMessageHighlightBannerItemBannerTypeInt = (bannerItemBannerType) == (bannerItemBannerTypeMessageHighlight);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerItemBannerTypeBoolMessageHighlightBannerItemBannerTypeInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }




                // read bannerItem.bannerType == bannerItem.bannerType.MESSAGE_HIGHLIGHT ? VISIBLE : GONE
                rootAndroidVisibilityVisibleRootAndroidVisibilityGone = bannerItemBannerTypeBoolMessageHighlightBannerItemBannerTypeInt ? View.VISIBLE : View.GONE;
        }

        // The listener is set only when bit 4 is present, which happens on the first pass and
        // after any invalidateAll.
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
        // With no handler set, the tap is ignored.
        if (actionHandlerJavaLangObjectNull) {





            actionHandler.openHighlightUpgrade();
        }
    }
    /**
     * Builds the binding only for a view tagged "layout/banner_message_highlight_0"; any other
     * tag, or no tag, throws.
     */
    public static BannerMessageHighlightBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/banner_message_highlight_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerMessageHighlightBinding(bindingComponent, view);
    }
}
