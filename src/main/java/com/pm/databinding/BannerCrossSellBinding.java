/*
 * Binds a cross-sell banner view: the root is shown only when the presenter's banner type matches
 * one constant and is hidden otherwise, and a tap on the root is forwarded to the action handler.
 * Setters mark bits in a change mask (1 for the item, 2 for the handler, 4 for a full refresh) and
 * request a rebind. executeBindings consumes that mask to set the visibility and, on a full
 * refresh, to attach the click listener. The tap callback reads the handler field when the tap
 * happens instead of relying on a bound copy.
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
 * Cross-sell banner: visible only when the item's type is CROSS_PROMOTE, and a tap calls
 * openCrossSell.
 */
public class BannerCrossSellBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Maps three plain views by id to slots 1 to 3 of the bindings array. textView9 takes slot 2
     * and textView8 slot 3, matching the casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.textView9, 2);
        sViewsWithIds.put(R.id.textView8, 3);
    }
    // views
    public final android.support.constraint.ConstraintLayout root;
    public final android.widget.ImageView imageView;
    public final android.widget.TextView textView8;
    public final android.widget.TextView textView9;
    /**
     * A single click listener with source id 1 that forwards every tap to
     * _internalCallbackOnClick; it is built once and reused.
     */
    private final View.OnClickListener mCallback1;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerItem;
    /**
     * Bit 1 means bannerItem changed, 2 means actionHandler changed, 4 means a full refresh. The
     * -1 start value is replaced by 4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public BannerCrossSellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: the root at 0 plus the three id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.root = (android.support.constraint.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.textView8 = (android.widget.TextView) bindings[3];
        this.textView9 = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Created before invalidateAll, so the first pass, which carries bit 4, has a listener to
        // attach.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with bit 4. Both the visibility step (0x5) and the listener
                // step (0x4) test this bit, so one full refresh redoes all the work.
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
        // Accepts only the handler and item ids and returns false for anything else; a value of
        // the wrong type fails the cast.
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
     * Sets bit 2. Because the click callback reads this field at tap time, a new handler applies
     * from the next tap onward.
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
        // Moves the change listener in slot 0 to the new presenter, so its notifications reach
        // onFieldChange.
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
     * Only a BR._all notification marks the item dirty; a change to a single field returns false
     * and triggers no rebind.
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
        // Copying and clearing under the lock means setters that run during binding schedule a new
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rootAndroidVisibilityVisibleRootAndroidVisibilityGone = 0;
        BannerActionHandler actionHandler = this.actionHandler;
        BannerType bannerItemBannerType = null;
        BannerPresenter bannerItem = this.bannerItem;
        boolean bannerItemBannerTypeBoolCrossPromoteBannerItemBannerTypeInt = false;

        // Runs for bit 1 or bit 4. A null item leaves the type null, which does not equal
        // CROSS_PROMOTE, so the root becomes GONE. For example, type MRC gives GONE and
        // CROSS_PROMOTE gives VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {


                if (bannerItem != null) {
                    // read bannerItem.bannerType
                    bannerItemBannerType = bannerItem.getBannerType();
                }


                // read bannerItem.bannerType.CROSS_PROMOTE
                BannerType bannerItemBannerTypeCrossPromote = com.pm.android.banner.BannerType.CROSS_PROMOTE;
                // read bannerItem.bannerType == bannerItem.bannerType.CROSS_PROMOTE
                bannerItemBannerTypeBoolCrossPromoteBannerItemBannerTypeInt = (bannerItemBannerType) == (bannerItemBannerTypeCrossPromote);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerItemBannerTypeBoolCrossPromoteBannerItemBannerTypeInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read bannerItem.bannerType == bannerItem.bannerType.CROSS_PROMOTE ? VISIBLE : GONE
                rootAndroidVisibilityVisibleRootAndroidVisibilityGone = bannerItemBannerTypeBoolCrossPromoteBannerItemBannerTypeInt ? View.VISIBLE : View.GONE;
        }

        // The listener is attached only on a full refresh; item or handler changes alone do not
        // touch it.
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
        // A tap while no handler is set does nothing.
        if (actionHandlerJavaLangObjectNull) {





            actionHandler.openCrossSell();
        }
    }
    /**
     * Refuses any view whose tag is not "layout/banner_cross_sell_0", including an untagged view,
     * by throwing.
     */
    public static BannerCrossSellBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/banner_cross_sell_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerCrossSellBinding(bindingComponent, view);
    }
}
