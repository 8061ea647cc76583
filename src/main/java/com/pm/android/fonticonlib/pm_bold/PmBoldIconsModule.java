/*
 * Tells Iconify to draw every PmBoldFontIcons constant from the pm-bold-icons.ttf font file, so
 * keys like pmb-like resolve to its glyphs.
 */
package com.pm.android.fonticonlib.pm_bold;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * The app's bold icon font for Iconify.
 */
public class PmBoldIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "pm-bold-icons.ttf";
    }

    @Override
    public Icon[] characters() {
        return PmBoldFontIcons.values();
    }
}
