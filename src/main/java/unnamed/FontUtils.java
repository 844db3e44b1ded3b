/*
 * Applies custom typefaces to text. applyFont wraps a character sequence in a CustomTypefaceSpan
 * covering its whole length. applyCustomFont reads an asset path from a view's CustomTextView
 * attribute and sets the matching typeface on the TextView. Loaded typefaces go into a shared
 * static map keyed by that path, so each asset is read once per process.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

	public static SpannableString applyFont(Context ctx, CharSequence title) {

		SpannableString spannable = new SpannableString(title);

		spannable.setSpan(new CustomTypefaceSpan(ctx,
				"teuton26pro-webfont.ttf"), 0, spannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static Map<String, Typeface> typefaceCache = new HashMap<>();

	public static void applyCustomFont(AttributeSet attrs, TextView text) {

		Context context = text.getContext();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomTextView);
		// Index 0 is the first attribute of the CustomTextView styleable, and its value is used
		// directly as the asset path and the cache key.
		String typeface = typedArray.getString(0);
		typedArray.recycle();

		if (FontUtils.typefaceCache.containsKey(typeface)) {
			text.setTypeface(typefaceCache.get(typeface));
		} else {
			Typeface headerTypeFace;
			try {

				headerTypeFace = Typeface.createFromAsset(text.getContext()
						.getAssets(), typeface);

			} catch (Exception e) {
				// On any load failure nothing is cached and the view keeps its current typeface,
				// so the next view with the same attribute tries the asset again.
				Log.v(context.getString(R.string.app_tag),
						String.format("fonte não encontrada: %s", typeface));
				return;
			}
			typefaceCache.put(typeface, headerTypeFace);
			text.setTypeface(headerTypeFace);
		}
	}

}
