// Stand-in for Iconify's SimpleLineIcons icon set (com.joanzapata.iconify.fonts, not served
// here): a few icons, keyed "icon-..." (the name with '_' as '-'), each a character that the
// module's font file (a copy of DejaVu Sans) holds. The app names none of them itself.
package com.joanzapata.iconify.fonts;

import com.joanzapata.iconify.Icon;

public enum SimpleLineIcons implements Icon {
    icon_heart('\u2665'),
    icon_star('\u2605'),
    icon_envelope('\u2709'),
    icon_check('\u2713'),
    icon_close('\u2715'),
    icon_user('\u263a'),
    icon_menu('\u2630'),
    icon_home('\u2302'),
    icon_settings('\u2699'),
    icon_flag('\u2691'),
    icon_phone('\u260e'),
    icon_info('\u2139'),
    icon_exclamation('\u26a0'),
    icon_arrow_left('\u2190'),
    icon_arrow_up('\u2191'),
    icon_arrow_right('\u2192'),
    icon_arrow_down('\u2193'),
    icon_options('\u2026');

    private final char character;

    SimpleLineIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
