package com.pm.android.ui.helpers;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads remote images into image views with Picasso. An empty url loads nothing and leaves the
 * placeholder (if any) in the view.
 */
public final class ImageLoader {

    /**
     * Static helpers only; not to be instantiated.
     */
    private ImageLoader() {
    }

    /**
     * No placeholder or error image is set here. Use the placeholder overload where a blank view
     * would show.
     */
    public static void load(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(toPath(url))
                .into(imageView);
    }

    /** Shows the placeholder resource until the image has loaded, and again if it fails. */
    public static void load(ImageView imageView, String url, int placeholderResId) {
        // Same as loadWithPlaceholder, kept as an overload of load.
        loadWithPlaceholder(imageView, url, placeholderResId);
    }

    /** The callback hears whether the image was loaded into the view. */
    public static void load(ImageView imageView, String url, Callback callback) {
        // The callback is told after the load ends, on success or on error.
        Picasso.with(imageView.getContext())
                .load(toPath(url))
                .into(imageView, callback);
    }

    /** Shows the placeholder resource until the image has loaded, and again if it fails. */
    public static void loadWithPlaceholder(ImageView imageView, String url, int placeholderResId) {
        Picasso.with(imageView.getContext())
                .load(toPath(url))
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView);
    }

    /** Picasso rejects an empty path but takes null as "no image". */
    private static String toPath(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }
}
