package com.pm.android.fonticonlib.match;

import com.joanzapata.iconify.Icon;

/**
 * The match icons of the app's icon font; the key is the name with dashes ("match-yes").
 */
public enum MatchIcons implements Icon {
    match_yes('\u2714'),
    match_no('\u2718');

    private final char character;

    MatchIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Iconify finds an icon by this key, so renaming a constant changes its key.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
