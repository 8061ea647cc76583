package com.pm.android.ui.profile;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Data-binding image loader: shows the placeholder at once and replaces it with the image at the
 * url once loaded; with no url the placeholder stays.
 */
public final class ImageBindingAdapter {

    private ImageBindingAdapter() {
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        if (TextUtils.isEmpty(url)) {
            // Cancels a load still running for an earlier url. Otherwise it could replace the
            // placeholder in a reused view.
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        // Picasso refuses a null placeholder drawable, hence the separate call.
        if (placeholder != null) {
            Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
        } else {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }
}
