// Stand-in for Iconify's SimpleLineIcons font module (com.joanzapata.iconify.fonts, not served
// here, while Iconify 2.2.2 itself is): the "icon-" keys of SimpleLineIcons, drawn from the font
// file below in the app's assets, a copy of the machine's DejaVu Sans (the icons are the
// symbol characters of that font that match their names).
package com.joanzapata.iconify.fonts;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class SimpleLineIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconify/android-iconify-simplelineicons.ttf";
    }

    @Override
    public Icon[] characters() {
        return SimpleLineIcons.values();
    }
}
