/*
 * Button that applies a custom font, read from its XML attributes, through FontUtils; the
 * code-only constructor has no attributes and so keeps the default font.
 */
package br.com.bellalio.tim.wifi.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.FontUtils;

public class CustomButtonView extends Button {
	public CustomButtonView(final Context context) {
		super(context);
	}

	public CustomButtonView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview, where the font helper is not run.
		if (!isInEditMode()) {
			FontUtils.applyCustomFont(attrs, this);
		}
	}

	public CustomButtonView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			FontUtils.applyCustomFont(attrs, this);
		}
	}
}
