package com.pm.android.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.joanzapata.iconify.Iconify;

/**
 * An AppCompat button whose text may hold Iconify icon codes such as "{fa-camera} Add photo";
 * the codes are drawn as icons.
 */
public class IconAppCompatButton extends AppCompatButton {

    public IconAppCompatButton(Context context) {
        super(context);
        init();
    }

    public IconAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears any transformation, such as the theme's all-caps, so the computed text shows as
        // set.
        setTransformationMethod(null);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The super constructor already calls this with the XML text. Null stays null rather than
        // going through Iconify.
        super.setText(text == null ? null : Iconify.compute(getContext(), text, this), type);
    }
}
