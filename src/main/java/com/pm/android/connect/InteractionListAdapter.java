/*
 * Turns the interactions list handed in through setInteractions into rows. Each row shows the
 * other member's name, a shortened caption, the sent date, age and city, a photo and an unread
 * marker. The count, item and row lookups all read that one list, which may be null to mean no
 * rows, instead of ArrayAdapter's own storage. Rows are recycled through a ViewHolder kept on the
 * row view, with the layout id as its tag key.
 */
package com.pm.android.connect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.utils.DateFormatter;
import com.pm.model.interaction.Interaction;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public class InteractionListAdapter extends ArrayAdapter {

    private static final String TAG = InteractionListAdapter.class.getSimpleName();
    /**
     * Same list object the caller passes in. A caller that appends to it must call setInteractions
     * again for the list view to refresh.
     */
    private List<Interaction> interactions;

    /**
     * The second argument only goes to ArrayAdapter; getView inflates its own row layout.
     */
    public InteractionListAdapter(Context context, int ignored) {
        super(context, ignored);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Interaction data = interactions.get(position);
        if (data != null) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given. Otherwise the holder stored
            // under the layout id is reused.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.listitem_connect, parent, false);
                holder = new ViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.list_connect_text_username);
                holder.greeting = (TextView) convertView.findViewById(R.id.list_connect_text_greeting);
                holder.receivedDate = (TextView) convertView.findViewById(R.id.list_connect_text_recieved_date);
                holder.newIndicator = (TextView) convertView.findViewById(R.id.list_connect_text_newindicator);
                holder.photo = (ImageView) convertView.findViewById(R.id.list_connect_image_profile);
                holder.location = (TextView) convertView.findViewById(R.id.list_connect_text_userlocation);
                holder.container = convertView.findViewById(R.id.list_connect_container);
                convertView.setTag(R.layout.listitem_connect, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.listitem_connect);
            }

            MemberProfile profile = data.getOtherMemberProfile();
            holder.username.setText(profile.getUsername());
            // Captions are cut to about 70 characters by truncateCaption.
            holder.greeting.setText(truncateCaption(profile.getCaption(),70));

            String interactionDate = DateFormatter.format(data.getSentDate());
            holder.receivedDate.setText(interactionDate);

            // Example: age 34 with a city gives "34 | City". Age 0 gives just the city, no city
            // gives just "34", and neither gives an empty string.
            String userLocation = "";
            if (profile.getAge() > 0)
                userLocation += profile.getAge();
            if (profile.getLocation() != null && !TextUtils.isEmpty(profile.getLocation().getCity())) {
                if (!TextUtils.isEmpty(userLocation))
                    userLocation += " | ";
                userLocation += profile.getLocation().getCity();
            }
            holder.location.setText(userLocation);

            if (!data.getRead()) {
                holder.newIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.newIndicator.setVisibility(View.GONE);
            }

            // The placeholder is set before any load so a recycled row never keeps the previous
            // member's photo. It is also passed to ImageLoader.
            int defaultDrawable = profile.getGender() == Gender.Male ? R.drawable.no_photo_m : R.drawable.no_photo_f;
            holder.photo.setImageResource(defaultDrawable);

            // A remote photo is loaded only when one exists, is not flagged missing and has a
            // thumb path.
            if (profile.getPrimaryPhoto() != null &&
                    !profile.getPrimaryPhoto().getIsMissingPhoto() &&
                    !TextUtils.isEmpty(profile.getPrimaryPhoto().getThumb())) {
                String url = MediaUtils.buildProtocolUrl(profile.getPrimaryPhoto().getRootUrl(), profile.getPrimaryPhoto().getThumb());
                ImageLoader.load(holder.photo, url, defaultDrawable);
            }

            // The background is set in both branches so that recycled rows do not keep the
            // highlight.
            if (profile.hasProfileHighlight()) {
                holder.container.setBackground(getContext().getResources().getDrawable(R.drawable.list_item_highlighted_selector));
            } else {
                holder.container.setBackground(getContext().getResources().getDrawable(R.drawable.list_item_selector));
            }
        }

        return convertView;
    }

    /**
     * Removes the system line separator and any remaining "\n". When the text has maxLen
     * characters or more, it cuts at the last space at or before index maxLen, or at maxLen when
     * there is none or it is at index 0, then trims and appends "...". Example with 70: an
     * 80-character caption whose last space in range is at index 64 becomes its first 64
     * characters plus "...", while a 69-character caption is returned unchanged. Null gives null.
     */
    public static String truncateCaption(String str, int maxLen) {
        if (str == null)
            return null;

        String result = null;
        String sep = System.getProperty("line.separator");
        if(sep != null)
            result = str.replace(sep,"");
        else
            result = str;
        result = result.replace("\n","");
        if(result != null && result.length() >= maxLen) {
            int diff = result.lastIndexOf(" ", maxLen);
            diff = diff > 0?diff:maxLen;
            result = String.format("%s...",result.substring(0,diff).trim());
        }
        return result;
    }

    public void setInteractions(List<Interaction> newData) {
        this.interactions = newData;
        notifyDataSetChanged();
    }

    public Interaction getInteraction(int pos) {
        Interaction result = null;
        // Out-of-range positions and a null list give null rather than an exception.
        if(interactions != null && pos >= 0 && interactions.size() > pos)
            result = interactions.get(pos);
        return result;
    }

    @Override
    public Object getItem(int position) {
        return getInteraction(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can refer to another interaction after a reload.
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which lets the list view show its empty view after
        // setInteractions(null).
        return interactions != null ? interactions.size() : 0;
    }

    private class ViewHolder {
        public TextView username;
        public TextView greeting;
        public TextView receivedDate;
        public TextView newIndicator;
        public ImageView photo;
        public TextView location;
        public View container;
    }
}
