/*
 * Text field with a custom font from XML attributes that shows validation errors as an icon at its
 * right end instead of the framework's error popup. The icon is cleared as soon as the text
 * changes.
 */
package br.com.bellalio.tim.wifi.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.FontUtils;

public class CustomEditTextView extends EditText {
	public CustomEditTextView(Context context) {
		super(context);
	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			FontUtils.applyCustomFont(attrs, this);
		}
	}

	public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			FontUtils.applyCustomFont(attrs, this);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// Removes every compound drawable, including any set from XML, so an error icon disappears
		// on the first edit.
		setCompoundDrawables(null, null, null, null);
		super.onTextChanged(text, start, before, after);
	}

	@Override
	public void setError(CharSequence error, Drawable icon) {
		// Passing null for the message clears the built-in error, so only the icon set below is
		// shown.
		super.setError(null, icon);

		if (error == null || icon == null) {
			setCompoundDrawables(null, null, null, null);
			return;
		}

		// Bounds must be set because setCompoundDrawables uses them as given; the padding is 20
		// pixels.
		icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
		setCompoundDrawablePadding(20);
		setCompoundDrawables(null, null, icon, null);
	}
}
