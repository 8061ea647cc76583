/*
 * Binds the promo banner layout to a BannerPresenter and a BannerActionHandler, using the same
 * cycle: a setter sets a dirty bit, then executeBindings copies, clears and applies the bits. When
 * the presenter changes or the binding is invalidated, the title gets the presenter's discount
 * text. The root is visible only for the PROMO banner type. Two click callbacks, one on the root
 * (source id 1) and one on the upgrade button (source id 2), both call the handler's
 * openUpgradeTimer.
 */
package com.pm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerPresenter;
import com.pm.android.banner.BannerType;

public class BannerPromoBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the four text views are found by id. Slots 0 to 2 (root, upgrade button and title) come
     * from their layout binding tags, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.percent, 3);
        sViewsWithIds.put(R.id.off, 4);
        sViewsWithIds.put(R.id.upgrade, 5);
        sViewsWithIds.put(R.id.save, 6);
    }
    // views
    public final TextView title;
    public final FrameLayout root;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback 
    ;
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Bit 0x1 means the presenter changed, 0x2 means a handler was set, and 0x4 means full
     * invalidation. invalidateAll in the constructor overwrites the -1L start value.
     */
    private long mDirtyFlags = -1L;
    public final TextView offText;
    public final TextView percentText;
    public final TextView saveText;
    public final TextView upgradeText;
    private final RelativeLayout upgradeButton;

    public BannerPromoBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // One observable field, slot 0, which is used for the presenter.
        super(bindingComponent, view, 1);
        // There are seven slots, 0 to 6. Indexes 1 and 2 are the tagged upgrade button and title.
        final Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.upgradeButton = (RelativeLayout) bindings[1];
        this.upgradeButton.setTag(null);
        this.offText = (TextView) bindings[4];
        this.percentText = (TextView) bindings[3];
        this.saveText = (TextView) bindings[6];
        this.upgradeText = (TextView) bindings[5];
        setRootTag(view);
        
        // listeners
        mCallback 
= new android.databinding.generated.callback.OnClickListener(this, 1);
        // The second constructor argument is the source id that _internalCallbackOnClick switches
        // on to tell the two listeners apart.
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both the 0x5 and 0x4 masks, so one invalidation refreshes the
                // text, the visibility and both listeners.
                mDirtyFlags = 0x4L;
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
     * executeBindings does not test bit 0x2. Both click cases read actionHandler when the click
     * happens.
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
        // Registers the presenter as observed field 0, so its notifications come back through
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
     * Only a whole-object change (BR._all) sets 0x1 and returns true. Any other property id
     * returns false and causes no rebind.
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
        // This starts as null, so a null presenter passes null to setText.
        java.lang.String bannerViewModelGetCtaText2 = null;
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken under the lock, so bits set by a concurrent setter survive for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BannerActionHandler actionHandler = this.actionHandler;
        BannerPresenter bannerViewModel = this.bannerViewModel;
        com.pm.android.banner.BannerType bannerViewModelGetBannerType6 = null;

        int bannerViewModelGetBannerTypePROMOViewVISIBLEViewGONE = 0;

        // 0x5 means the presenter changed (0x1) or the binding was fully invalidated (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null presenter the text stays null, the type stays null, the PROMO test
                // is false, and the root is GONE.
                if (bannerViewModel != null) {
                    // read bannerViewModel.ctaText
                    bannerViewModelGetCtaText2 = bannerViewModel.getDiscountText();
                    // read bannerViewModel.type
                    bannerViewModelGetBannerType6 = bannerViewModel.getBannerType();
                }


                // read bannerViewModel.type == BannerType.PROMO
                boolean bannerViewModelGetBannerTypePROMO = (bannerViewModelGetBannerType6) == (BannerType.PROMO);
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerViewModelGetBannerTypePROMO) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read bannerViewModel.type == BannerType.PROMO ? View.VISIBLE : View.GONE
                bannerViewModelGetBannerTypePROMOViewVISIBLEViewGONE = ((bannerViewModelGetBannerTypePROMO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The text and the visibility share the 0x5 mask, so they are always refreshed together.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, bannerViewModelGetCtaText2);
            this.root.setVisibility(bannerViewModelGetBannerTypePROMOViewVISIBLEViewGONE);
        }
        // Both listeners are set only on full invalidation, since the callback objects are final.
        if ((dirtyFlags & 0x4L) != 0) {

            this.root.setOnClickListener(mCallback 
);
            this.upgradeButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Source id 1 is the root's listener.
            case 1: {
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                BannerActionHandler actionHandler = this.actionHandler;



                // With a null handler the click is ignored.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.openUpgradeTimer();
                }
                break;
            }
            // Source id 2 is the upgrade button's listener. It performs the same action as case 1.
            case 2: {
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                BannerActionHandler actionHandler = this.actionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                // With a null handler the click is ignored.
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.openUpgradeTimer();
                }
                break;
            }
        }
    }
    public static BannerPromoBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries the tag "layout/banner_promo_0", which rejects views
        // inflated from any other layout.
        if (!"layout/banner_promo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerPromoBinding(bindingComponent, view);
    }





}
