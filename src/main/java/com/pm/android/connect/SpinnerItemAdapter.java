/*
 * Draws a list of SpinnerItem values as spinner rows, each with a font icon, a label and a
 * bracketed count. It uses one layout for the closed spinner and another for the drop-down. The
 * list given to the constructor or to setItems is the only data source, and the count, item and
 * view lookups read it rather than ArrayAdapter's storage. getView and getDropDownView share
 * buildView and differ only in the layout they inflate.
 */
package com.pm.android.connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter {

    /**
     * These are defaults: the constructor replaces captionLayout, and setDropDownViewResource
     * replaces dropDownLayout.
     */
    private int dropDownLayout = R.layout.fonticonspinner_listitem_peoplemedia;
    private int captionLayout = R.layout.fonticonspinner_caption_peoplemedia;
    private List<SpinnerItem> items;

    public SpinnerItemAdapter(Context context, int captionLayout, List items) {
        super(context, captionLayout);
        this.captionLayout = captionLayout;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, dropDownLayout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, captionLayout);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        dropDownLayout = resource;
    }

    /**
     * A new view is inflated on every call, and convertView is not reused.
     */
    private View buildView(int position, View convertView, ViewGroup parent, int layout) {
        View view = null;

        SpinnerItem item = items.get(position);
        if (item != null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layout, parent, false);

            IconTextView iconView = view.findViewById(R.id.fonticonspinner_icon);
            TextView textView = view.findViewById(R.id.fonticonspinner_text);
            TextView countView = view.findViewById(R.id.fonticonspinner_count);
            // If the layout lacks any of the three views, the inflated view is returned without
            // text.
            if (iconView != null && textView != null && countView != null) {
                // Icon 0, which buildSpinnerItems gives for unknown labels, hides the icon.
                // INVISIBLE keeps its space, so labels stay aligned.
                if (item.getIcon() <= 0) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setText(getContext().getResources().getString(item.getIcon()));
                }

                // Example: a count of 3 shows "(3)", and 0 or less hides the count.
                if (item.getCount() > 0) {
                    countView.setText(String.format("(%s)", String.valueOf(item.getCount())));
                } else {
                    countView.setVisibility(View.INVISIBLE);
                }

                textView.setText(item.getText());
            }
        }

        return view;
    }

    public SpinnerItem getItemAt(int pos) {
        SpinnerItem result = null;
        // A bad position is reported and gives null rather than throwing.
        try {
            result = items.get(pos);
        } catch (Exception e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list and notifies, so the spinner redraws with the new counts.
     */
    public void setItems(final List<SpinnerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
