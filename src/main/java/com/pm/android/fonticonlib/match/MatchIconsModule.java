/*
 * Tells Iconify to draw every MatchIcons constant from the match-icons.ttf font file, so keys like
 * match-yes resolve to its glyphs.
 */
package com.pm.android.fonticonlib.match;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * The app's match icon font for Iconify.
 */
public class MatchIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "match-icons.ttf";
    }

    @Override
    public Icon[] characters() {
        return MatchIcons.values();
    }
}
