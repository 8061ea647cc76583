/*
 * Tells Iconify to draw every PmFontIcons constant from the pm-icons.ttf font file, so keys like
 * pm-heart resolve to its glyphs.
 */
package com.pm.android.fonticonlib.pm;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * The app's regular icon font for Iconify.
 */
public class PmIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "pm-icons.ttf";
    }

    @Override
    public Icon[] characters() {
        return PmFontIcons.values();
    }
}
