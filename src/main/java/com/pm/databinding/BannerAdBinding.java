/*
 * Binds a banner container whose seven included sub-banners all receive the same presenter and
 * action handler, and hides the whole container when the presenter gives no banner type. Setters
 * record what changed in a bit mask (1 for the item, 2 for the handler, 4 for a full refresh) and
 * request a rebind. executeBindings later reads and clears that mask, passes the changed values
 * down to every child, and then runs each child's own pending bindings. Each child decides its own
 * visibility from the banner type, so the container only forwards data and controls its own
 * visibility.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerPresenter;
import com.pm.android.banner.BannerType;

public class BannerAdBinding extends ViewDataBinding {

    /**
     * Lists the layouts included under the root (index 0): seven names, their slots 1 to 7 in the
     * mapped bindings array, and their layout resources. The three arrays must stay in the same
     * order, because the constructor's casts depend on these slot numbers.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
        new ViewDataBinding.IncludedLayouts(8);
    /**
     * No id-only views are mapped, so mapBindings fills only the root slot and the seven include
     * slots.
     */
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes.setIncludes(0,
            new String[] {"banner_photo_prompt", "banner_promo", "banner_upgrade", "banner_mrc", "banner_cross_sell",
                "banner_message_highlight", "banner_profile_highlight"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {R.layout.banner_photo_prompt, R.layout.banner_promo, R.layout.banner_upgrade,
                R.layout.banner_mrc, R.layout.banner_cross_sell, R.layout.banner_message_highlight,
                R.layout.banner_profile_highlight});
    }

    /**
     * Each child binding is registered as contained in the constructor, so it is tied to this
     * binding's rebind cycle.
     */
    private final BannerPhotoPromptBinding photoPromptBinding;
    private final BannerPromoBinding promoBinding;
    private final BannerUpgradeBinding upgradeBinding;
    private final BannerMrcBinding mrcBinding;
    private final BannerCrossSellBinding crossSellBinding;
    private final BannerMessageHighlightBinding messageHighlightBinding;
    private final BannerProfileHighlightBinding profileHighlightBinding;
    public final LinearLayout root;
    private BannerActionHandler actionHandler;
    private BannerPresenter bannerItem;
    /**
     * Pending-change bits: 1 means bannerItem changed, 2 means actionHandler changed, 4 means a
     * full refresh. The constructor's invalidateAll call replaces the starting -1 with 4.
     */
    private long mDirtyFlags = -1L;

    public BannerAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Eight slots: the root at 0 and the seven includes at 1..7, matching sIncludes.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.photoPromptBinding = (BannerPhotoPromptBinding) bindings[1];
        setContainedBinding(this.photoPromptBinding);
        this.promoBinding = (BannerPromoBinding) bindings[2];
        setContainedBinding(this.promoBinding);
        this.upgradeBinding = (BannerUpgradeBinding) bindings[3];
        setContainedBinding(this.upgradeBinding);
        this.mrcBinding = (BannerMrcBinding) bindings[4];
        setContainedBinding(this.mrcBinding);
        this.crossSellBinding = (BannerCrossSellBinding) bindings[5];
        setContainedBinding(this.crossSellBinding);
        this.messageHighlightBinding = (BannerMessageHighlightBinding) bindings[6];
        setContainedBinding(this.messageHighlightBinding);
        this.profileHighlightBinding = (BannerProfileHighlightBinding) bindings[7];
        setContainedBinding(this.profileHighlightBinding);
        this.root = (LinearLayout) bindings[0];
        // The root's tag is cleared after lookup, and setRootTag then attaches this binding to the
        // root view.
        this.root.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass binds the initial null item and handler into
        // every child as well.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        this.photoPromptBinding.invalidateAll();
        this.promoBinding.invalidateAll();
        this.upgradeBinding.invalidateAll();
        this.mrcBinding.invalidateAll();
        this.crossSellBinding.invalidateAll();
        this.messageHighlightBinding.invalidateAll();
        this.profileHighlightBinding.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (photoPromptBinding.hasPendingBindings()) {
            return true;
        }
        if (promoBinding.hasPendingBindings()) {
            return true;
        }
        if (upgradeBinding.hasPendingBindings()) {
            return true;
        }
        if (mrcBinding.hasPendingBindings()) {
            return true;
        }
        if (crossSellBinding.hasPendingBindings()) {
            return true;
        }
        if (messageHighlightBinding.hasPendingBindings()) {
            return true;
        }
        if (profileHighlightBinding.hasPendingBindings()) {
            return true;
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
     * Stores the handler and sets bit 2. The children receive it only on the next executeBindings
     * pass, not immediately.
     */
    public void setActionHandler(BannerActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public BannerActionHandler getActionHandler() {
        return actionHandler;
    }

    public BannerPresenter getBannerItem() {
        return bannerItem;
    }

    /**
     * updateRegistration attaches a listener to the new presenter in listener slot 0, replacing
     * any earlier one, so its change notifications reach onFieldChange. The method then stores the
     * presenter and sets bit 1.
     */
    public void setBannerItem(BannerPresenter bannerItem) {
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
     * Only a notification for BR._all marks the item dirty. A notification for a single field
     * returns false and schedules no rebind, so a presenter must announce a change to all its
     * properties for this view to refresh.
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
        // The mask is copied and cleared under the lock. A setter that runs during binding
        // therefore sets fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bannerItemBannerTypeInt0 = 0;
        boolean bannerItemBannerTypeBoolFalseBannerItemBannerTypeInt = false;
        BannerActionHandler actionHandler = this.actionHandler;
        BannerType bannerItemBannerType = null;
        BannerPresenter bannerItem = this.bannerItem;

        // Runs for bit 1 or bit 4. A null item is treated like a null type. For example, item null
        // gives type null and GONE, while an item with any non-null type gives VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {


                if (bannerItem != null) {
                    // read bannerItem.bannerType
                    bannerItemBannerType = bannerItem.getBannerType();
                }


                // read bannerItem.bannerType == null
                bannerItemBannerTypeBoolFalseBannerItemBannerTypeInt = (bannerItemBannerType) == (null);
            // Records in the local copy which branch was taken: 0x10 for a null type, 0x8 for a
            // present type.
            if((dirtyFlags & 0x5L) != 0) {
                if(bannerItemBannerTypeBoolFalseBannerItemBannerTypeInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read bannerItem.bannerType == null ? View.GONE : View.VISIBLE
                bannerItemBannerTypeInt0 = bannerItemBannerTypeBoolFalseBannerItemBannerTypeInt ? View.GONE : View.VISIBLE;
        }

        // The same presenter goes to all seven children whatever its type; each child chooses its
        // own visibility from it.
        if ((dirtyFlags & 0x5L) != 0) {

            this.photoPromptBinding.setBannerItem(bannerItem);
            this.promoBinding.setBannerViewModel(bannerItem);
            this.upgradeBinding.setBannerViewModel(bannerItem);
            this.mrcBinding.setBannerItem(bannerItem);
            this.crossSellBinding.setBannerItem(bannerItem);
            this.messageHighlightBinding.setBannerItem(bannerItem);
            this.profileHighlightBinding.setBannerViewModel(bannerItem);
            this.root.setVisibility(bannerItemBannerTypeInt0);
        }
        // Runs for bit 2 or bit 4 and hands the current handler, possibly null, to all seven
        // children.
        if ((dirtyFlags & 0x6L) != 0) {

            this.photoPromptBinding.setActionHandler(actionHandler);
            this.promoBinding.setActionHandler(actionHandler);
            this.upgradeBinding.setActionHandler(actionHandler);
            this.mrcBinding.setActionHandler(actionHandler);
            this.crossSellBinding.setActionHandler(actionHandler);
            this.messageHighlightBinding.setActionHandler(actionHandler);
            this.profileHighlightBinding.setActionHandler(actionHandler);
        }
        // Children run their pending bindings here, after their variables were set above, so the
        // parent and its children update in one pass.
        executeBindingsOn(photoPromptBinding);
        executeBindingsOn(promoBinding);
        executeBindingsOn(upgradeBinding);
        executeBindingsOn(mrcBinding);
        executeBindingsOn(crossSellBinding);
        executeBindingsOn(messageHighlightBinding);
        executeBindingsOn(profileHighlightBinding);
    }
    /**
     * Accepts only a view tagged "layout/banner_ad_0"; any other tag, including null, throws
     * before a binding is built.
     */
    public static BannerAdBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/banner_ad_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerAdBinding(bindingComponent, view);
    }
}
