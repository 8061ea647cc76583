package com.pm.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that shows a loading view in place of its empty view while a load runs
 * (startLoading/finishLoading), so an empty list reads "loading" until the answer is in.
 */
public class StatefulListView extends ListView {

    private View emptyView;
    private View loadingView;
    private boolean loading;

    public StatefulListView(Context context) {
        super(context);
    }

    public StatefulListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While loading, the view is only remembered and kept hidden; finishLoading hands it to the
     * ListView.
     */
    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (loading) {
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
        } else {
            // ListView shows only one empty view at a time, so the loading and empty views take
            // turns in that slot.
            super.setEmptyView(emptyView);
        }
    }

    /** The view shown while loading and the list is empty; hidden otherwise. */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        if (loadingView != null) {
            if (loading) {
                super.setEmptyView(loadingView);
            } else {
                loadingView.setVisibility(GONE);
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the loading view, instead of the empty view, while the list has no rows. */
    public void startLoading() {
        loading = true;
        if (emptyView != null) {
            // Hidden by hand, because the ListView stops managing it once the loading view takes
            // its place.
            emptyView.setVisibility(GONE);
        }
        if (loadingView != null) {
            super.setEmptyView(loadingView);
        }
    }

    /** Hides the loading view; an empty list shows the empty view again. */
    public void finishLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        // Passed on even when null, which leaves the list with no empty view.
        super.setEmptyView(emptyView);
    }
}
