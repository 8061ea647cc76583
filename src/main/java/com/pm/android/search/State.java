package com.pm.android.search;

/**
 * Where a member search stands: not started, loading the first page or a later one, showing
 * results, found nothing, or failed.
 */
public enum State {
    /**
     * UNKNOWN is the state before any search has started.
     */
    UNKNOWN,
    SEARCHING,
    PAGING,
    RESULTS,
    NO_RESULTS,
    ERROR
}
