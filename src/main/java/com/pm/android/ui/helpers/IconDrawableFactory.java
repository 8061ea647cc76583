package com.pm.android.ui.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.IconDrawable;

/**
 * Makes drawables from the app's icon fonts (Iconify keys such as "pmb-trash") in a given
 * colour, for list rows and menu items.
 */
public class IconDrawableFactory {

    /**
     * Keeps no state, so one instance can serve every caller.
     */
    public IconDrawableFactory() {
    }

    /**
     * @param iconKey an icon key of a registered icon font module
     * @param color   the colour, as an ARGB value
     * @param sizeDp  the size in dp; 0 or less gives the action-bar icon size
     */
    public Drawable createDrawable(Context context, String iconKey, int color, int sizeDp) {
        // Either size branch below keeps the colour set here and returns the same drawable.
        IconDrawable drawable = new IconDrawable(context, iconKey).color(color);
        if (sizeDp > 0) {
            drawable.sizeDp(sizeDp);
        } else {
            drawable.actionBarSize();
        }
        return drawable;
    }
}
