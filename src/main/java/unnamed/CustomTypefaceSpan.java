/*
 * Text span that draws and measures text with one typeface, loaded from the app's fonts asset
 * folder. The typeface sits in a static field filled only by the first constructor call, so every
 * later span shares it and ignores its own fontname. Both paint hooks set that typeface and add
 * subpixel positioning on top of the paint's existing flags.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
	private static Typeface typeface;

	public CustomTypefaceSpan(Context context, String fontname) {
		if (CustomTypefaceSpan.typeface == null) {
			AssetManager assets = context.getApplicationContext().getAssets();
			CustomTypefaceSpan.typeface = Typeface.createFromAsset(assets,
					String.format("fonts/%s", fontname));
		}
	}
	
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(CustomTypefaceSpan.typeface);	
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
	@Override
	public void updateMeasureState(TextPaint tp) {	
		tp.setTypeface(CustomTypefaceSpan.typeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
