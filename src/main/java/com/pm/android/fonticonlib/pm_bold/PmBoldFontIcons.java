package com.pm.android.fonticonlib.pm_bold;

import com.joanzapata.iconify.Icon;

/**
 * The bold icons of the app's icon font; the key is the name with dashes ("pmb-like").
 */
public enum PmBoldFontIcons implements Icon {
    pmb_message_complex('\u2709'),
    pmb_mail_read('\u2706'),
    pmb_flirts('\u263A'),
    pmb_like('\u2665'),
    pmb_trash('\u2716'),
    pmb_share2('\u27A6');

    private final char character;

    PmBoldFontIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Only underscores change: pmb_message_complex gives "pmb-message-complex", and pmb_share2
        // keeps its digit as "pmb-share2".
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
