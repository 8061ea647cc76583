/*
 * Binds the upgrade banner layout to a BannerPresenter and a BannerActionHandler. Dirty bits mean:
 * 0x1 the presenter was replaced or fully changed, 0x2 a handler was set, 0x4 the presenter's
 * titleText property changed, and 0x8 full invalidation. executeBindings refreshes the title text
 * for 0x1, 0x4 or 0x8, but re-reads the banner type and root visibility only for 0x1 or 0x8. The
 * root is visible only for the UPGRADE type. A root click calls the handler's openUpgradeTimer.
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

public class BannerUpgradeBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 7 are found by id. Slot 0 (root) and slot 1 (titleText) come from layout binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.textView12, 2);
        sViewsWithIds.put(R.id.textView13, 3);
        sViewsWithIds.put(R.id.textView14, 4);
        sViewsWithIds.put(R.id.upgrade_banner_button, 5);
        sViewsWithIds.put(R.id.home_button_upgrade_text, 6);
        sViewsWithIds.put(R.id.home_button_upgrade_arrow, 7);
    }
    // views
    public final IconTextView upgradeArrow;
    public final TextView upgradeLabel;
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView priceText;
    public final TextView ctaText;
    public final LinearLayout upgradeButton;
    // variables
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback 
    ;

    /**
     * The constructor's invalidateAll replaces this start value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public BannerUpgradeBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // One observable field, slot 0, which holds the presenter.
        super(bindingComponent, view, 1);
        // There are eight slots, 0 to 7.
        final Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
        this.upgradeArrow = (IconTextView) bindings[7];
        this.upgradeLabel = (TextView) bindings[6];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[2];
        this.priceText = (TextView) bindings[3];
        this.ctaText = (TextView) bindings[4];
        this.upgradeButton = (LinearLayout) bindings[5];
        setRootTag(view);
        
        // listeners
        mCallback 
= new android.databinding.generated.callback.OnClickListener(this, 1);
        // invalidateAll sets 0x8, which lies inside the 0x8, 0x9 and 0xd masks, so the first pass
        // sets the listener, the visibility and the title.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Here the invalidation bit is 0x8, not 0x4, because 0x4 is taken by the titleText
                // property.
                mDirtyFlags = 0x8L;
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
     * executeBindings does not test bit 0x2. The click callback reads actionHandler at click time.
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
        // Registers the presenter as observed field 0, which routes its notifications to
        // onChangeBannerViewModel.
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
     * For example, a BR.titleText notification sets 0x4. In the next pass 0x4 & 0xd is nonzero, so
     * the title is refreshed, while 0x4 & 0x9 is zero, so the type is not read and the visibility
     * is left alone. Any other property id returns false.
     */
    private boolean onChangeBannerViewModel(BannerPresenter BannerViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // the title text property changed
            case BR.titleText: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // These defaults stand when the presenter is null: a null title, and a null type that
        // makes the root GONE.
        java.lang.String bannerViewModelGetTitleText2 = null;
        com.pm.android.banner.BannerType bannerViewModelGetBannerType7 = null;
        int bannerViewModelGetBannerTypeUPGRADEViewVISIBLEViewGON = 0;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means bits set during this pass wait for the next rebind.
            mDirtyFlags = 0;
        }
        BannerActionHandler actionHandler = this.actionHandler;
        BannerPresenter bannerViewModel = this.bannerViewModel;
        // 0xd combines invalidation (0x8), a title change (0x4) and a presenter change (0x1).
        if ((dirtyFlags & 0xdL) != 0) {

                if (bannerViewModel != null) {
                    // read bannerViewModel.titleText
                    bannerViewModelGetTitleText2 = bannerViewModel.getBannerText();
                }
            // Nested inside the 0xd block, because the type matters only for presenter replacement
            // or full invalidation.
            if ((dirtyFlags & 0x9L) != 0) {

                    // A null presenter leaves the type null, so the UPGRADE test below is false.
                    if (bannerViewModel != null) {
                        // read bannerViewModel.type
                        bannerViewModelGetBannerType7 = bannerViewModel.getBannerType();
                    }


                    // read bannerViewModel.type == BannerType.UPGRADE
                    boolean bannerViewModelGetBannerTypeUPGRADE = (bannerViewModelGetBannerType7) == (BannerType.UPGRADE);
                if((dirtyFlags & 0x9L) != 0) {
                    if(bannerViewModelGetBannerTypeUPGRADE) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read bannerViewModel.type == BannerType.UPGRADE ? View.VISIBLE : View.GONE
                    bannerViewModelGetBannerTypeUPGRADEViewVISIBLEViewGON = ((bannerViewModelGetBannerTypeUPGRADE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The listener is set only on full invalidation, since mCallback is final.
        if ((dirtyFlags & 0x8L) != 0) {

            this.root.setOnClickListener(mCallback 
);
        }
        // Applied only when 0x9 computed a new value above. Otherwise the variable's default of 0
        // would be wrongly applied.
        if ((dirtyFlags & 0x9L) != 0) {

            this.root.setVisibility(bannerViewModelGetBannerTypeUPGRADEViewVISIBLEViewGON);
        }
        // This uses the same 0xd mask as the read, so the text set here is always the one just
        // computed.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, bannerViewModelGetTitleText2);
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




            actionHandler.openUpgradeTimer();
        }
    }
    public static BannerUpgradeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries the tag "layout/banner_upgrade_0", which rejects any
        // other layout.
        if (!"layout/banner_upgrade_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerUpgradeBinding(bindingComponent, view);
    }





}
