/*
 * Binds the home_list layout. The constructor maps its eight tagged views, builds four click
 * listeners and marks everything dirty. The data binding framework then runs executeBindings,
 * which copies the three count strings from the view model into the text views and attaches the
 * listeners. Bits in dirtyFlags record what must be redrawn: 0x1 when the view model is replaced
 * or reports a whole-object change, and 0x4 for a full refresh. Clicks return through
 * _internalCallbackOnClick, which reads homeActions at click time and routes by listener id.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.pm.android.home.HomeActions;
import com.pm.android.home.HomeAdItem;

/**
 * Binding of home_list, the home screen's buttons to the inbox, views (connect), flirts and
 * favorites, with the member's new counts beside them. Variables: homeActions (2), viewModel (7).
 */
public class HomeListBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    public final LinearLayout root;
    public final LinearLayout inboxButton;
    public final TextView inboxCount;
    public final LinearLayout connectButton;
    public final TextView viewsCount;
    public final LinearLayout flirtsButton;
    public final LinearLayout favoritesButton;
    public final TextView favoritesCount;
    // variables
    private HomeActions homeActions;
    /**
     * Watched through registration slot 0, so its change notices arrive in onFieldChange with
     * localFieldId 0.
     */
    private HomeAdItem viewModel;
    // listeners
    private final View.OnClickListener inboxClick;
    private final View.OnClickListener connectClick;
    private final View.OnClickListener flirtsClick;
    private final View.OnClickListener favoritesClick;

    /**
     * Holds -1 only until the constructor's invalidateAll replaces it with 0x4; zero means nothing
     * is pending.
     */
    private long dirtyFlags = -1L;

    public HomeListBinding(DataBindingComponent bindingComponent, View view) {
        // The 1 is the number of observable slots; setViewModel uses slot 0.
        super(bindingComponent, view, 1);
        // The eight slots are cast in order below, so each index and view type must match the
        // layout; a mismatch throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.inboxButton = (LinearLayout) bindings[1];
        this.inboxButton.setTag(null);
        this.inboxCount = (TextView) bindings[2];
        this.inboxCount.setTag(null);
        this.connectButton = (LinearLayout) bindings[3];
        this.connectButton.setTag(null);
        this.viewsCount = (TextView) bindings[4];
        this.viewsCount.setTag(null);
        this.flirtsButton = (LinearLayout) bindings[5];
        this.flirtsButton.setTag(null);
        this.favoritesButton = (LinearLayout) bindings[6];
        this.favoritesButton.setTag(null);
        this.favoritesCount = (TextView) bindings[7];
        this.favoritesCount.setTag(null);
        setRootTag(view);
        this.inboxClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.connectClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.flirtsClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.favoritesClick = new android.databinding.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x4 drops any narrower pending bit, because 0x4 already passes both the 0x5
            // text test and the 0x4 listener test in executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false; a value of the wrong type for a known id throws
        // ClassCastException.
        switch (variableId) {
            case BR.handler:
                setHomeActions((HomeActions) variable);
                return true;
            case BR.item:
                setViewModel((HomeAdItem) variable);
                return true;
            default:
                return false;
        }
    }

    /** The click handler is read when a click arrives, so setting it needs no rebind. */
    public void setHomeActions(HomeActions homeActions) {
        this.homeActions = homeActions;
        notifyPropertyChanged(BR.handler);
    }

    public HomeActions getHomeActions() {
        return homeActions;
    }

    public void setViewModel(HomeAdItem viewModel) {
        // Moves the slot 0 observation from the previous view model to this one.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public HomeAdItem getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 is a notice that the whole object changed. Notices about single properties
        // return false and cause no rebind, so the counts refresh only on such a notice or a new
        // setViewModel.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a bit set while this pass runs
            // stays for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeAdItem viewModel = this.viewModel;
        String inbox = null;
        String views = null;
        String favorites = null;
        // Example: after setViewModel the flags are 0x1. 0x1 & 0x5 is nonzero, so the texts
        // refresh; 0x1 & 0x4 is zero, so the listeners are not set again. With a null view model,
        // all three texts are set from null.
        if ((dirtyFlags & 0x5L) != 0 && viewModel != null) {
            inbox = viewModel.getInboxCount();
            views = viewModel.getViewsCount();
            favorites = viewModel.getFavoritesCount();
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.inboxCount, inbox);
            TextViewBindingAdapter.setText(this.viewsCount, views);
            TextViewBindingAdapter.setText(this.favoritesCount, favorites);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.inboxButton.setOnClickListener(inboxClick);
            this.connectButton.setOnClickListener(connectClick);
            this.flirtsButton.setOnClickListener(flirtsClick);
            this.favoritesButton.setOnClickListener(favoritesClick);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        HomeActions homeActions = this.homeActions;
        // A click before setHomeActions, or after it is set to null, does nothing.
        if (homeActions == null) {
            return;
        }
        switch (sourceId) {
            case 1:
                homeActions.openInbox();
                break;
            case 2:
                homeActions.openConnect();
                break;
            case 3:
                homeActions.openFlirts();
                break;
            case 4:
                homeActions.openFavorites();
                break;
        }
    }

    public static HomeListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including none, throws a RuntimeException that shows the tag it found.
        if (!"layout/home_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeListBinding(bindingComponent, view);
    }
}
