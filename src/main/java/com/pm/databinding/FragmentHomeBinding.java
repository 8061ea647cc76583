/*
 * Binds the home fragment layout, which includes home_list (HomeListBinding) and home_ad
 * (HomeAdBinding), to a HomeAdItem and a HomeActions. The item's display state decides whether the
 * recycler view or the scroll view is shown. The item is handed to both included bindings, and the
 * actions only to the list binding. Setters and change notifications OR bits into mDirtyFlags, and
 * executeBindings applies the selected updates. executeBindings then runs both included bindings,
 * while invalidateAll and hasPendingBindings also reach into them.
 */
package com.pm.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.home.HomeActions;
import com.pm.android.home.HomeAdItem;

public class FragmentHomeBinding extends android.databinding.ViewDataBinding 
    {

    /**
     * Sized to the six binding slots of this layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The include entries belong to the view in slot 0, the root. home_list fills slot 3 and
        // home_ad fills slot 4, each with its own layout resource.
        sIncludes.setIncludes(0, new String[] {"home_list", "home_ad"}, new int[] {3, 4}, new int[] {R.layout.home_list, R.layout.home_ad});
        // Only the divider (slot 5) is found by id. The recycler (1) and scroll view (2) come from
        // layout binding tags.
        sViewsWithIds.put(R.id.divider, 5);
    }
    // views
    public final HomeAdBinding headerLayout;
    public final TextView divider;
    public final RelativeLayout root;
    public final HomeListBinding listLayout;
    public final RecyclerView recyclerView;
    public final ScrollView scrollView;
    // variables
    private HomeActions homeActions;
    private HomeAdItem viewModel;

    /**
     * Bits: 0x1 header binding changed, 0x2 list binding changed, 0x4 view model, 0x8 actions,
     * 0x10 full invalidation. invalidateAll in the constructor overwrites -1L.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // Three observed fields: 0 is the header binding, 1 the list binding, and 2 the view
        // model, matching the cases in onFieldChange.
        super(bindingComponent, view, 3);
        final Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.headerLayout = (HomeAdBinding) bindings[4];
        // Links each included binding to this one as its container.
        setContainedBinding(this.headerLayout);
        this.divider = (TextView) bindings[5];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.listLayout = (HomeListBinding) bindings[3];
        setContainedBinding(this.listLayout);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.scrollView = (ScrollView) bindings[2];
        this.scrollView.setTag(null);
        setRootTag(view);
        
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in both the 0x14 and 0x18 masks, so one invalidation redoes every
                // update in executeBindings.
                mDirtyFlags = 0x10L;
        }
        // Invalidates the included bindings as well, so they also redraw everything in the next
        // pass.
        listLayout.invalidateAll();
        headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if this binding's own flags or either included binding has pending
        // bindings.
        if (listLayout.hasPendingBindings()) {
            return true;
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            
            case BR.handler :
                setHomeActions((HomeActions) variable);
                break;
            case BR.item :
                setViewModel((HomeAdItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
        
    /**
     * Bit 0x8 causes the new actions to be passed to the list binding in the next pass.
     */
    public void setHomeActions(HomeActions HomeActions) {
        this.homeActions = HomeActions;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setViewModel(HomeAdItem ViewModel) {
        // Registers the item as observed field 2, matching case 2 in onFieldChange.
        updateRegistration(2, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public HomeAdItem getViewModel() {
        return viewModel;
    }

    public HomeActions getHomeActions() {
        return homeActions;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderLayout((HomeAdBinding) object, fieldId);
            case 1 :
                return onChangeListLayout((HomeListBinding) object, fieldId);
            case 2 :
                return onChangeViewModel((HomeAdItem) object, fieldId);
        }
        return false;
    }
    /**
     * Bits 0x1 and 0x2 fall outside every mask in executeBindings. The included bindings apply
     * their own changes when executeBindingsOn runs on them.
     */
    private boolean onChangeHeaderLayout(HomeAdBinding HeaderLayout, int fieldId) {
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
    private boolean onChangeListLayout(HomeListBinding ListLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) sets 0x4 and returns true. Single-property ids return
     * false.
     */
    private boolean onChangeViewModel(HomeAdItem ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps bits set during this pass for the next
            // rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeActions homeActions = this.homeActions;
        HomeAdItem viewModel = this.viewModel;
        com.pm.android.home.HomeDisplayState viewModelGetDisplayState12 = null;
        int viewModelGetDisplayStateNEWMEMBERSViewVISIBLEViewINVISIBLE = 0;
        int viewModelGetDisplayStateIMINTERESTEDViewVISIBLEViewGONE = 0;

        // 0x14 means the view model changed (0x4) or the binding was fully invalidated (0x10).
        if ((dirtyFlags & 0x14L) != 0) {



                // read viewModel.displayState
                if (viewModel != null) {
                    // A null item leaves the state null, so both comparisons below are false.
                    viewModelGetDisplayState12 = viewModel.getDisplayState();
                }

                // read viewModel.displayState == HomeDisplayState.NEW_MEMBERS
                boolean viewModelGetDisplayStateNEWMEMBERS = (viewModelGetDisplayState12) == (com.pm.android.home.HomeDisplayState.NEW_MEMBERS);
                // read viewModel.displayState == HomeDisplayState.IM_INTERESTED
                boolean viewModelGetDisplayStateIMINTERESTED = (viewModelGetDisplayState12) == (com.pm.android.home.HomeDisplayState.IM_INTERESTED);
            if((dirtyFlags & 0x14L) != 0) {
                if(viewModelGetDisplayStateNEWMEMBERS) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(viewModelGetDisplayStateIMINTERESTED) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }



                // read viewModel.displayState == HomeDisplayState.IM_INTERESTED ? View.VISIBLE : View.GONE
                viewModelGetDisplayStateIMINTERESTEDViewVISIBLEViewGONE = ((viewModelGetDisplayStateIMINTERESTED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.displayState == HomeDisplayState.NEW_MEMBERS ? View.VISIBLE : View.INVISIBLE
                viewModelGetDisplayStateNEWMEMBERSViewVISIBLEViewINVISIBLE = ((viewModelGetDisplayStateNEWMEMBERS) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // For NEW_MEMBERS the recycler is VISIBLE and the scroll view GONE. For IM_INTERESTED the
        // recycler is INVISIBLE, still taking layout space, and the scroll view is VISIBLE. For
        // any other or null state the recycler is INVISIBLE and the scroll view GONE.
        if ((dirtyFlags & 0x14L) != 0) {

            // The same item, possibly null, goes to the header's setAdItem and to the list's
            // setViewModel.
            this.headerLayout.setAdItem(viewModel);
            this.listLayout.setViewModel(viewModel);
            this.recyclerView.setVisibility(viewModelGetDisplayStateNEWMEMBERSViewVISIBLEViewINVISIBLE);
            this.scrollView.setVisibility(viewModelGetDisplayStateIMINTERESTEDViewVISIBLEViewGONE);
        }
        // 0x18 means the actions were set (0x8) or the binding was fully invalidated (0x10).
        if ((dirtyFlags & 0x18L) != 0) {

                this.listLayout.setHomeActions(homeActions);
        }
        // Runs on every pass, whatever the dirty bits, so the included bindings apply their own
        // pending changes, including the values just set above, in this same pass.
        executeBindingsOn(listLayout);
        executeBindingsOn(headerLayout);
    }
    public static FragmentHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries the tag "layout/fragment_home_0", which rejects views
        // from any other layout.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }





}
