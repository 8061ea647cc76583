/*
 * Binds the search screen to a search view model and a handler. Setters and observed property
 * changes set dirty bits. executeBindings takes the bits under the lock and, per bit mask, updates
 * the result, sort and error visibilities, the sort spinner entries and selection, the toggle
 * text, the search bar colour and the spinner and scroll listeners supplied by the handler. Click
 * listeners for the back, toggle and clear buttons are attached only on a full rebind and forward
 * to whatever handler is set at the moment of the click.
 */
package com.pm.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.list.ListType;
import com.pm.android.search.SearchHandler;
import com.pm.android.search.SearchViewModel;

public class SearchBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout searchBarLayout;
    private final View.OnClickListener onFilterClick;
    private final View.OnClickListener onClearClick;
    private final View.OnClickListener onBackClick;
    public final Toolbar toolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout emptyStateLayout;
    public final LinearLayout sortLayout;
    public final Spinner sortSpinner;
    public final TextView noMembersBodyText;
    public final Button clearFilterButton;
    public final TextView noMembersHeaderText;
    public final IconButton viewToggleButton;
    public final RecyclerView resultsList;
    public final RelativeLayout snackbarLayout;
    public final IconButton backButton;
    public final TextView sortLabel;
    public final View separator1;
    public final View separator2;
    public final CoordinatorLayout snackbarAnchor;
    private SearchViewModel searchState;
    private SearchHandler searchHandler;
    /**
     * Bits: 0x1 state object, 0x2 handler, 0x4 list type, 0x8 sort type, 0x10 full rebind.
     */
    private long dirtyFlags = -1;

    public SearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 17 slots: 0 to 7 are views driven by expressions, whose tags are cleared below. Slots 8
        // to 16 come from the id table in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[9];
        this.coordinatorLayout = (CoordinatorLayout) bindings[8];
        this.emptyStateLayout = (LinearLayout) bindings[7];
        this.emptyStateLayout.setTag(null);
        this.sortLayout = (LinearLayout) bindings[5];
        this.sortLayout.setTag(null);
        this.sortSpinner = (Spinner) bindings[3];
        this.sortSpinner.setTag(null);
        this.noMembersBodyText = (TextView) bindings[15];
        this.clearFilterButton = (Button) bindings[6];
        this.clearFilterButton.setTag(null);
        this.noMembersHeaderText = (TextView) bindings[14];
        this.viewToggleButton = (IconButton) bindings[2];
        this.viewToggleButton.setTag(null);
        this.searchBarLayout = (RelativeLayout) bindings[0];
        this.searchBarLayout.setTag(null);
        this.resultsList = (RecyclerView) bindings[4];
        this.resultsList.setTag(null);
        this.snackbarLayout = (RelativeLayout) bindings[10];
        this.backButton = (IconButton) bindings[1];
        this.backButton.setTag(null);
        this.sortLabel = (TextView) bindings[13];
        this.separator1 = (View) bindings[11];
        this.separator2 = (View) bindings[12];
        this.snackbarAnchor = (CoordinatorLayout) bindings[16];
        setRootTag(root);
        // Source ids: 1 back button, 2 toggle button, 3 clear filter button. They match the cases
        // in _internalCallbackOnClick.
        this.onFilterClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.onClearClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.onBackClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10;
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
                setState((SearchViewModel) variable);
                break;
            case BR.handler:
                setHandler((SearchHandler) variable);
                break;
            default:
                variableSet = false;

                break;
        }
        return variableSet;
    }

    public void setState(SearchViewModel State) {
        // The state is observed in slot 0, and its property notices come back through
        // onFieldChange.
        updateRegistration(0, State);
        this.searchState = State;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public SearchViewModel getState() {
        return this.searchState;
    }

    public com.pm.android.search.SearchHandler getHandler() {
        return this.searchHandler;
    }

    /**
     * The handler is not observed. Replacing it matters for the spinner and scroll listeners,
     * which are fetched again on the next pass, while clicks read the field when they happen.
     */
    public void setHandler(com.pm.android.search.SearchHandler Handler) {
        this.searchHandler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateFieldChanged((SearchViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onStateFieldChanged(SearchViewModel State, int fieldId) {
        switch (fieldId) {
            // A whole-object change marks every value derived from the state, while listType and
            // sortType notices mark only their own bit. Results, no-results, error and sort labels
            // refresh only through a whole-object change or a new state. Any other property
            // returns false.
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x1;
                }
                return true;
            case BR.listType:
                synchronized (this) {
                    dirtyFlags |= 0x4;
                }
                return true;
            case BR.sortType:
                synchronized (this) {
                    dirtyFlags |= 0x8;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Copying and then clearing under the lock keeps any bit set by a setter during this pass
        // for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RecyclerView.OnScrollListener resultsScrollListener = null;
        int stateHasResultsVISIBLEViewVISIBLEViewGONE = 0;
        int stateHasNoResultsVISIBLEViewVISIBLEViewGONE = 0;
        com.pm.android.search.SearchHandler handler = this.searchHandler;
        java.util.List<String> stateSortTypeNames = null;
        android.widget.AdapterView.OnItemSelectedListener sortFilterItemSelectedListener = null;
        boolean stateHasNoResults = false;
        boolean stateHasResults = false;
        com.pm.android.search.SearchViewModel state = this.searchState;
        int stateErrorVISIBLEViewVISIBLEViewGONE = 0;
        int stringsIconGridIntColorWhiteIntColorThemeDirtyWhite = 0;
        int stateSortTypeSelectedIndex = 0;
        ListType stateListType = null;
        boolean stateListTypeLIST = false;
        java.lang.String stateListTypeListViewIconGridStateListTypeListViewIconList = null;
        boolean stateError = false;
        // Mask 0x12: listeners are read from the handler when it changes or on a full rebind. A
        // null handler leaves both null.
        if ((dirtyFlags & 0x12) != 0) {
            if (handler != null) {
                resultsScrollListener = handler.getScrollListener();
                sortFilterItemSelectedListener = handler
                        .getSortItemSelectedListener();
            }
        }
        // Mask 0x1d covers every bit except the handler bit, so any change tied to the state
        // enters here, and the inner masks pick which values to recompute.
        if ((dirtyFlags & 0x1d) != 0) {
            // Mask 0x11: the three flags and the sort labels are read again only for a new state
            // or a full rebind. A null state gives false for all three flags, so resultsList,
            // sortLayout and emptyStateLayout are GONE.
            if ((dirtyFlags & 0x11) != 0) {
                if (state != null) {
                    stateHasResults = state.getHasResults();
                    stateHasNoResults = state.getHasNoResults();
                    stateError = state.getHasError();
                    stateSortTypeNames = state.getSortTypeLabels();
                }
                if ((dirtyFlags & 0x11) != 0) {
                    if (stateHasResults) {
                        dirtyFlags |= 0x1000;
                    } else {
                        dirtyFlags |= 0x800;
                    }
                }
                if ((dirtyFlags & 0x11) != 0) {
                    if (stateHasNoResults) {
                        dirtyFlags |= 0x4000;
                    } else {
                        dirtyFlags |= 0x2000;
                    }
                }
                if ((dirtyFlags & 0x11) != 0) {
                    if (stateError) {
                        dirtyFlags |= 0x100;
                    } else {
                        dirtyFlags |= 0x80;
                    }
                }
                stateHasResultsVISIBLEViewVISIBLEViewGONE = stateHasResults ? android.view.View.VISIBLE : android.view.View.GONE;
                stateHasNoResultsVISIBLEViewVISIBLEViewGONE = stateHasNoResults ? android.view.View.VISIBLE : android.view.View.GONE;
                stateErrorVISIBLEViewVISIBLEViewGONE = stateError ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Mask 0x15. For example, a listType notice alone (0x4) recomputes only the toggle
            // text and the bar colour.
            if ((dirtyFlags & 0x15) != 0) {
                if (state != null) {
                    stateListType = state.getListType();
                }
                stateListTypeLIST = stateListType == com.pm.android.list.ListType.LIST;
                if ((dirtyFlags & 0x15) != 0) {
                    if (stateListTypeLIST) {
                        dirtyFlags |= 0x40 | 0x400;
                    } else {
                        dirtyFlags |= 0x20 | 0x200;
                    }
                }
                // LIST gives a white bar. Any other value, including null from a null state, gives
                // theme_dirty_white.
                stringsIconGridIntColorWhiteIntColorThemeDirtyWhite = stateListTypeLIST ? getColorFromResource(this.searchBarLayout, R.color.white) : getColorFromResource(
                        this.searchBarLayout,
                        R.color.theme_dirty_white);
                // The toggle shows the icon of the layout it switches to
                stateListTypeListViewIconGridStateListTypeListViewIconList = stateListTypeLIST ? this.viewToggleButton.getResources().getString(
                            R.string.icon_grid) : this.viewToggleButton.getResources()
                                .getString(
                                        R.string.icon_list);
            }
            // Mask 0x19: the selected sort index is read again for a sortType notice, a new state
            // or a full rebind. It stays 0 when the state is null.
            if ((dirtyFlags & 0x19) != 0) {
                if (state != null) {
                    stateSortTypeSelectedIndex = state.getSortValue();
                }
            }
        }
        if ((dirtyFlags & 0x11) != 0) {
            this.emptyStateLayout.setVisibility(stateErrorVISIBLEViewVISIBLEViewGONE);
            // sortLayout follows getHasNoResults, resultsList follows getHasResults and
            // emptyStateLayout follows the error flag.
            this.sortLayout.setVisibility(stateHasNoResultsVISIBLEViewVISIBLEViewGONE);
            // Entries are bound before the selection below, so on a full pass the index applies to
            // the new list.
            com.pm.android.ui.profile.SpinnerBinder.bindEntries(this.sortSpinner, stateSortTypeNames);
            this.resultsList.setVisibility(stateHasResultsVISIBLEViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19) != 0) {
            android.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.sortSpinner,
                    stateSortTypeSelectedIndex);
        }
        // Spinner and scroll listeners come from the handler and are applied only when it changes
        // or on a full rebind.
        if ((dirtyFlags & 0x12) != 0) {
            this.sortSpinner.setOnItemSelectedListener(sortFilterItemSelectedListener);
            this.resultsList.addOnScrollListener(resultsScrollListener);
        }
        // Only a full rebind attaches the click listeners. They hold no handler reference
        // themselves.
        if ((dirtyFlags & 0x10) != 0) {
            this.clearFilterButton.setOnClickListener(
                    this.onClearClick);
            this.viewToggleButton.setOnClickListener(
                    this.onFilterClick);
            this.backButton.setOnClickListener(
                    this.onBackClick);
        }
        if ((dirtyFlags & 0x15) != 0) {
            // The toggle text is an icon string resource, and the bar background is the chosen
            // colour converted to a drawable.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.viewToggleButton,
                    stateListTypeListViewIconGridStateListTypeListViewIconList);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.searchBarLayout,
                    android.databinding.adapters.Converters.convertColorToDrawable(stringsIconGridIntColorWhiteIntColorThemeDirtyWhite));
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean searchHandlerNotNull = false;
        switch (sourceId) {
            case 1: {

                final com.pm.android.search.SearchHandler searchHandler = this.searchHandler;
                searchHandlerNotNull = (searchHandler) != null;
                if (searchHandlerNotNull) {
                    searchHandler.openSearchOptions(false);
                }
                break;
            }
            case 2: {
                final com.pm.android.search.SearchHandler searchHandler = this.searchHandler;
                searchHandlerNotNull = (searchHandler) != null;
                if (searchHandlerNotNull) {
                    searchHandler.resetSearch();
                }
                break;
            }
            case 3: {
                final com.pm.android.search.SearchHandler searchHandler = this.searchHandler;
                searchHandlerNotNull = (searchHandler) != null;
                if (searchHandlerNotNull) {
                    searchHandler.openSearchOptions(false);
                }
                break;
            }
        }
    }

    public static SearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view gets a RuntimeException instead of
        // a binding.
        if (!"layout/fragment_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        // Maps view ids to the slot numbers used by mapBindings. The constructor casts by these
        // numbers, so changing a slot here changes which view each field holds.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_bar, 10);
        sViewsWithIds.put(R.id.search_sort_label, 13);
        sViewsWithIds.put(R.id.fragment_search_txtNoMembersFoundHeader, 14);
        sViewsWithIds.put(R.id.fragment_search_txtNoMembersFoundBody, 15);
        sViewsWithIds.put(R.id.coordinator_layout, 8);
        sViewsWithIds.put(R.id.app_toolbar, 9);
        sViewsWithIds.put(R.id.separator1, 11);
        sViewsWithIds.put(R.id.separator2, 12);
        sViewsWithIds.put(R.id.snackbarPosition, 16);
    }
}
