/*
 * Shows Facebook albums as list rows. getView reuses a recycled row when it gets one and keeps the
 * row's title, subtitle and icon views in a holder stored as its tag, then fills them from the
 * album at that position. The nested EndlessScrollListener tracks the list's total item count
 * across scroll events. When the last item comes within a threshold of the visible range, it asks
 * an OnLoadMoreListener for more, and it treats the next growth in the count as the end of that
 * load.
 */
package com.pm.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.facebook.Album;
import com.pm.android.ui.helpers.ImageLoader;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter<Album> {
    public AlbumAdapter(Context context, int resource, List<Album> objects) {
        super(context, resource, objects);
    }

    public AlbumAdapter(Context context, List<Album> objects) {
        // The -1 resource id is not used by getView, which inflates its own row layout.
        this(context, -1, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Album album = getItem(position);

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fragment_facebookalbums_itemview, parent, false);
        }

        // The tag is null only on a newly inflated row, so the findViewById lookups run once per
        // row rather than on every bind.
        AlbumViewHolder viewHolder = (AlbumViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new AlbumViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.facebook_album_title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.facebook_album_secondLine);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.facebook_album_icon_id);

            convertView.setTag(viewHolder);
        }

        viewHolder.title.setText(album.getTitle());
        viewHolder.subtitle.setText(album.getSubtitle());
        // The picture icon is set first so it stays in place if the album image does not load; any
        // exception from the load is caught and the icon remains.
        viewHolder.icon.setImageResource(R.drawable.ic_action_picture);

        try {
            ImageLoader.load(viewHolder.icon, album.getImageUrl());
        } catch (Exception ex) {
            // Image not set
        }

        return convertView;
    }

    public static class EndlessScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 10;
        private int currentPage;
        private int previousTotalCount;
        /**
         * Starting as loading makes the first batch of items count as a finished load, which moves
         * currentPage to 1 without asking for more.
         */
        private boolean loading = true;

        private OnLoadMoreListener callback;

        public EndlessScrollListener(int visibleThreshold, OnLoadMoreListener callback) {
            this.visibleThreshold = visibleThreshold;
            this.callback = callback;
        }

        /**
         * Asks the callback to load more items; the arguments are not used
         *
         * @param page             next page
         * @param totalItemsCount  current items
         */
        public void notifyLoadMore(int page, int totalItemsCount) {
            callback.onLoadMore();
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // not interested in this scroll event
        }

        @Override
        public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // When the count drops to zero, loading is set again so the next non-empty batch is
            // counted as a finished load.
            if(totalItemCount < previousTotalCount) {
                // the list shrank, start counting from the new size
                previousTotalCount = totalItemCount;
                if(totalItemCount == 0){
                    // the list was emptied, wait for new data
                    loading = true;
                }
            }
            if (loading && totalItemCount > previousTotalCount) {
                // new data arrived, the previous load has finished
                loading = false;
                previousTotalCount = totalItemCount;
                currentPage = currentPage + 1;
            }

            // Example with threshold 10, 20 items and 8 visible: 20 - 8 = 12, so the request fires
            // once the first visible position reaches 2. Setting loading then stops repeat
            // requests until the count grows.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                notifyLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }
    }


    /*
     * Callback invoked when the list is scrolled near its end and more items should be loaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class AlbumViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
    }
}
