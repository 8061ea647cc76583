package com.pm.android.search;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

/**
 * What the search screen's views call: the results' scroll listener (paging), the sort choice,
 * the list/grid toggle and the search options.
 */
public interface SearchHandler {
    /**
     * The results list uses this listener to load further pages as it scrolls.
     */
    RecyclerView.OnScrollListener getScrollListener();

    AdapterView.OnItemSelectedListener getSortItemSelectedListener();

    /** Switches between list and grid and searches again. */
    void resetSearch();

    /** Opens the search options, reset to their defaults when isReset. */
    void openSearchOptions(boolean isReset);
}
