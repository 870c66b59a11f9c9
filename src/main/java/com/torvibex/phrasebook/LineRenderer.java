/*
 * Renders styled text into one bitmap per laid-out line, using a bundled font. init must run
 * before getInstance returns anything; it creates the single instance once and refreshes its
 * density on every call. renderLines lays the text out at the wrap width, draws it onto a full
 * bitmap, crops each non-empty line and then frees the full bitmap.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public final class LineRenderer {
	private static LineRenderer instance;
	float density;
	private Typeface typeface;

	private LineRenderer(Typeface typeface) {
		this.typeface = typeface;
	}

	public static LineRenderer getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null)
			instance = new LineRenderer(Typeface.createFromAsset(
					context.getAssets(), "fonts/DejaVuSans.ttf"));
		instance.density = context.getResources().getDisplayMetrics().density;
	}

	public final List renderLines(Spannable spannable, float size, int wrap) {
		UnderlineSpan[] underlines = spannable.getSpans(0, spannable.length(),
				UnderlineSpan.class);
		// Any underline span switches on underlining for the whole paint; otherwise the flags are
		// kerning, anti-aliasing and subpixel text.
		int paintFlags = (underlines != null && underlines.length > 0) ? Paint.DEV_KERN_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG
				| Paint.UNDERLINE_TEXT_FLAG
				: Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
		TextPaint paint = new TextPaint(paintFlags);
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// Normal alignment, single line spacing with no extra space, and no font padding.
		StaticLayout layout = new StaticLayout(spannable, paint, wrap,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		List lines = new ArrayList();
		int width = layout.getWidth();
		int height = layout.getHeight();
		// An empty layout yields an empty list.
		if (width > 0 && height > 0) {
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			layout.draw(canvas);
			int count = layout.getLineCount();
			for (int i = 0; i < count; i++) {
				Rect rect = new Rect();
				layout.getLineBounds(i, rect);
				// Each crop covers the line's drawn extent: for left 3.7 and right 120.2, left
				// becomes 3 and the width becomes 121 - 3 = 118.
				int left = (int) layout.getLineLeft(i);
				int lw = (int) Math.ceil(layout.getLineRight(i)) - left;
				int lh = rect.height();
				if (lw > 0 && lh > 0) {
					Bitmap line = Bitmap.createBitmap(bitmap, left,
							rect.top, lw, lh);

					lines.add(line);
				}
			}

			// The full bitmap is recycled once all crops are taken.
			bitmap.recycle();
		}
		return lines;
	}
}
