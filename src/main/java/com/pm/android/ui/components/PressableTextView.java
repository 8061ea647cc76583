/*
 * Shows text in one color normally and another while pressed: each constructor seeds both colors
 * from the view's current default text color. When XML attributes are given, it replaces the
 * pressed color with pressed_text_color, then installs a color list built from the pair.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.helpers.ColorStateHelper;

public class PressableTextView extends TextView {
	// region # # # # # # # # # # PRIVATE FIELDS # # # # # # # # # #
	private int pressedColor;
	private int normalColor;
	// endregion # # # # # # # # PRIVATE FIELDS # # # # # # # # #

	public PressableTextView(Context context) {
		// Built from code there are no attributes, so the pressed color stays equal to the normal
		// one.
		super(context);
		initColors();
		super.setTextColor(ColorStateHelper.createPressedTextColors(pressedColor, normalColor));
	}

	public PressableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
		readAttributes(context, attrs);
		super.setTextColor(ColorStateHelper.createPressedTextColors(pressedColor, normalColor));
	}

	public PressableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
		readAttributes(context, attrs);
		super.setTextColor(ColorStateHelper.createPressedTextColors(pressedColor, normalColor));
	}

	private void initColors() {
		pressedColor = getTextColors().getDefaultColor();
		normalColor = getTextColors().getDefaultColor();
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		try {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
					R.styleable.PressableTextView);

			// Only attributes actually set in XML are iterated; if reading or parsing throws, the
			// empty catch below keeps whatever colors were set so far.
			final int N = typedArray.getIndexCount();
			for (int i = 0; i < N; ++i) {
				int attr = typedArray.getIndex(i);
				switch (attr) {
					case R.styleable.PressableTextView_pressed_text_color:
						pressedColor = Color.parseColor(typedArray.getString(attr));
						break;
				}
			}
			typedArray.recycle();
		} catch (Exception ignored) { }
	}
}
