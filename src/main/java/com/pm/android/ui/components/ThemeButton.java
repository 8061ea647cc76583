/*
 * Tints the button's background from the theme's CTA colours, one for enabled and one for
 * disabled, and sets white text, done in each constructor right after the superclass is built.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.pm.android.ui.ResourceHelper;

/**
 * Call-to-action button in the theme's colours: the primary CTA colour while enabled, the
 * disabled CTA colour while disabled, with white text.
 */
public class ThemeButton extends AppCompatButton {

    public ThemeButton(Context context) {
        super(context);
        applyTheme();
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    private void applyTheme() {
        // The layout editor's preview skips the theme lookup and shows the plain button.
        if (isInEditMode()) {
            return;
        }
        int enabledColor = getResources().getColor(ResourceHelper.ColorThemeResources.getCtaPrimaryColor());
        int disabledColor = getResources().getColor(ResourceHelper.ColorThemeResources.getCtaDisabledColor());
        // The first matching state set wins: a disabled button matches the negated enabled state
        // and gets the disabled colour, while the empty set matches any state, so it must come
        // last as the default.
        ColorStateList tint = new ColorStateList(
                new int[][] {new int[] {-android.R.attr.state_enabled}, new int[] {}},
                new int[] {disabledColor, enabledColor});
        ViewCompat.setBackgroundTintList(this, tint);
        setTextColor(Color.WHITE);
    }
}
