/*
 * Shows Facebook photos as image-only rows. Each row keeps its image view in a holder stored as
 * its tag, so a recycled row skips the lookup.
 */
package com.pm.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.facebook.Photo;
import com.pm.android.ui.helpers.ImageLoader;

import java.util.List;

/**
 * Adapter showing a collection of Facebook photos
 */
public class FacebookPhotoAdapter extends ArrayAdapter<Photo> {

    public FacebookPhotoAdapter(Context context, List<Photo> objects) {
        // The -1 resource id is not used by getView, which inflates its own row layout.
        super(context, -1, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Photo photo = getItem(position);

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.fragment_facebookphoto_itemview, parent, false);
        }

        FacebookPhotoViewHolder viewHolder = (FacebookPhotoViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new FacebookPhotoViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.facebookphoto_image);

            convertView.setTag(viewHolder);
        }

        // Set before the load starts so a recycled row shows the placeholder, not its previous
        // photo, until the load replaces it; the same placeholder is also passed to the loader.
        viewHolder.image.setImageResource(R.drawable.ic_action_picture);
        ImageLoader.load(viewHolder.image, photo.getImageUrl(), R.drawable.ic_action_picture);
        return convertView;
    }

    private static class FacebookPhotoViewHolder {
        ImageView image;
    }
}
