/*
 * Shows a member's photos as thumbnails, each with an overlay that names its upload or review
 * state. The constructor builds the placeholder image and the two overlay backgrounds once, and
 * every row shares them. getView fills a new or recycled row and starts the thumbnail load over
 * the placeholder. updateOverlay then picks the overlay from the photo's ids and flags.
 */
package com.pm.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;

import java.util.List;

/**
 * Adapter used to display a member's photos with primary and pending overlays
 */
public class MemberPhotoAdapter extends ArrayAdapter<MemberPhoto> {
    private ColorDrawable primaryBackground;
    private ColorDrawable pendingBackground;
    private int placeholderResource;

    public MemberPhotoAdapter(final Context context, final List<MemberPhoto> objects) {
        super(context, -1, objects);
        // Computed once here, so the intent the Activity holds at construction decides the
        // placeholder for every row.
        placeholderResource = getPlaceholderResource();
        primaryBackground = new ColorDrawable(context.getResources().getColor(R.color.theme_cta_primary_opacity_light));
        pendingBackground = new ColorDrawable(context.getResources().getColor(R.color.theme_alert_opacity));
    }

    private int getPlaceholderResource() {
        // pick a gender specific default profile photo
        final Activity parent = (Activity)getContext();
        int gender = parent.getIntent().getIntExtra("MemberProfileGender", -1);
        int placeholder = R.drawable.ic_action_picture;
        if (gender != -1) {
            Gender type;
            // A value that Gender.forValue rejects falls back to the generic picture icon, and so
            // does any gender other than Female or Male.
            try {
                type = Gender.forValue(gender);
            } catch (IllegalArgumentException ex) {
                return placeholder;
            }

            switch (type) {
                case Female:
                    placeholder = R.drawable.no_photo_f;
                    break;
                case Male:
                    placeholder = R.drawable.no_photo_m;
                    break;
                default:
                    break;
            }
        }
        return placeholder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MemberPhoto photo = getItem(position);

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fragment_myphotos_item, parent, false);
        }

        MemberPhotoViewHolder viewHolder = (MemberPhotoViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new MemberPhotoViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.myphotos_item_image);
            viewHolder.overlay = (LinearLayout) convertView.findViewById(R.id.myphotos_item_overlay);
            viewHolder.overlayText = (TextView) convertView.findViewById(R.id.myphotos_item_overlay_text);
            convertView.setTag(viewHolder);
        }

        final String url = MediaUtils.buildProtocolUrl(photo.getRootUrl(), photo.getThumb());
        // Set before the load so a recycled row shows the gender placeholder, not the previous
        // photo, until the thumbnail arrives.
        viewHolder.image.setImageResource(placeholderResource);
        ImageLoader.load(viewHolder.image, url, placeholderResource);
        updateOverlay(photo, viewHolder);

        return convertView;
    }

    private void updateOverlay(final MemberPhoto photo, MemberPhotoViewHolder viewHolder) {
        // A photo with both ids zero is treated as a pending upload, and this case takes
        // precedence over the primary and review flags.
        if (photo.getMemberId() == 0 && photo.getReviewedId() == 0) {
            // photo upload is still pending
            viewHolder.overlay.setVisibility(View.VISIBLE);
            viewHolder.overlay.setBackground(pendingBackground);
            viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_pending));
        } else if (photo.getIsPrimary() || photo.getIsPendingReview()) {
            // photo is primary or awaiting review
            viewHolder.overlay.setVisibility(View.VISIBLE);

            if (photo.getIsPrimary()) {
                viewHolder.overlay.setBackground(primaryBackground);
                viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_primary));
            }

            // Checked after the primary case, so a photo that is both primary and pending review
            // ends up with the pending background and text.
            if (photo.getIsPendingReview()) {
                viewHolder.overlay.setBackground(pendingBackground);
                viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_pending));
            }
        } else {
            // Hidden explicitly because a recycled row may still show the overlay from a photo
            // bound to it earlier.
            viewHolder.overlay.setVisibility(View.GONE);
        }
    }

    private static class MemberPhotoViewHolder {
        public ImageView image;
        public LinearLayout overlay;
        public TextView overlayText;
    }
}
