package com.pm.android.fonticonlib.pm;

import com.joanzapata.iconify.Icon;

/**
 * The regular icons of the app's icon font; the key is the name with dashes ("pm-heart").
 */
public enum PmFontIcons implements Icon {
    pm_heart('\u2665'),
    pm_star('\u2605'),
    pm_check('\u2714');

    private final char character;

    PmFontIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Only underscores change, so renaming a constant changes its key: pm_heart is "pm-heart".
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
