/*
 * Binds a single-row ad layout to a home ad item, holding the root LinearLayout, a label and an ad
 * view that it finds by id when constructed. Setting the item, or a whole-object change notice
 * from the observed item, sets a dirty bit and requests a rebind. executeBindings later takes and
 * clears the bits under the lock and shows the root only when the item's display state is AD.
 * Setters and the rebind pass share the dirty bits, so every access to them is synchronized on the
 * binding.
 */
package com.pm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;

public class HomeAdBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    public final PublisherAdView adView;
    public final TextView interstitialLabel;
    private com.pm.android.home.HomeAdItem adItem;
    /**
     * Bit 0x1 marks a changed ad item and bit 0x2 a full rebind. The initial -1 counts as pending
     * until the constructor's invalidateAll sets exactly 0x2.
     */
    private long dirtyFlags = -1;

    public HomeAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 1 reserves one observable slot, the one setAdItem fills at index 0.
        super(bindingComponent, root, 1);
        // Three slots: index 0 is the root, and indices 1 and 2 come from the id table in the
        // static block, so the casts below depend on that table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adView = (PublisherAdView) bindings[2];
        this.interstitialLabel = (TextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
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
        boolean variableSet = true;
        switch (variableId) {
            case BR.item:
                setAdItem((com.pm.android.home.HomeAdItem) variable);
                break;
            default:
                variableSet = false;

                break;
        }
        return variableSet;
    }

    public void setAdItem(com.pm.android.home.HomeAdItem AdItem) {
        // Moves the change listener from the previous item to this one, so later notices arrive
        // through onFieldChange with local id 0.
        updateRegistration(0, AdItem);
        this.adItem = AdItem;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onAdItemFieldChanged((com.pm.android.home.HomeAdItem) object, fieldId);
        }
        return false;
    }

    private boolean onAdItemFieldChanged(com.pm.android.home.HomeAdItem AdItem, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change marks the item dirty. A notice for a single property
            // returns false and schedules nothing.
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one synchronized step, so a setter running during
        // this pass leaves its bit for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.pm.android.home.HomeDisplayState adItemDisplayState = null;
        boolean adItemDisplayStateAD = false;
        com.pm.android.home.HomeAdItem adItem = this.adItem;
        int adItemDisplayStateAdItemDisplayStateAdINVISIBLEViewINVISIBLE = 0;
        // Runs when the item changed (0x1) or on a full rebind (0x2). A null item leaves the state
        // null, which is not AD, so the row becomes INVISIBLE.
        if ((dirtyFlags & 0x3) != 0) {
            if (adItem != null) {
                adItemDisplayState = adItem.getDisplayState();
            }
            adItemDisplayStateAD = adItemDisplayState == com.pm.android.home.HomeDisplayState.AD;
            if ((dirtyFlags & 0x3) != 0) {
                if (adItemDisplayStateAD) {
                    dirtyFlags |= 0x8;
                } else {
                    dirtyFlags |= 0x4;
                }
            }
            // The ad row keeps its space while no ad is shown
            adItemDisplayStateAdItemDisplayStateAdINVISIBLEViewINVISIBLE = adItemDisplayStateAD ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        if ((dirtyFlags & 0x3) != 0) {
            this.rootLayout.setVisibility(adItemDisplayStateAdItemDisplayStateAdINVISIBLEViewINVISIBLE);
        }
    }

    public static HomeAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with no tag, gets a
        // RuntimeException instead of a binding.
        if (!"layout/home_ad_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeAdBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.interstitialAdLabel, 1);
        sViewsWithIds.put(R.id.interstitialAd, 2);
    }
}
