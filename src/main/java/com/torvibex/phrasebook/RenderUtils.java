/*
 * Static helpers for rendered text: a cached sound icon, Base64 encoding of bitmaps as PNG, and
 * two character classifiers.
 */
package com.torvibex.phrasebook;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.io.ByteArrayOutputStream;

public final class RenderUtils {
	private static Bitmap soundIcon;

	public static Bitmap getSoundIcon(Resources resources) {
		// The icon is decoded once and reused; later calls ignore their resources argument.
		if (soundIcon == null) {
			soundIcon = BitmapFactory.decodeResource(resources, R.drawable.sound_in);
		}
		return soundIcon;
	}

	public static String encodeBitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 does not lower the image quality.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return Base64.encode(outputStream.toByteArray());
	}

	public static boolean isPunctuation(char c) {
		boolean punctuation= Character.isWhitespace(c) || (c == ' ') || (c == '\n') || (c == '\t') || (c == '.') || (c == ',') || (c == '!')
		|| (c == '?') || (c == ';') || (c == ':') || (c == '(') || (c == ')') || (c == '~') || (c == '/') || (c == '[') || (c == ']') || (c == '<') || (c == '>')
		|| (c == 0xA0) // Non-breaking space
		|| (c == 0x2022) // Bullet
		|| (c == 0x00B7) // Middle dot
		|| (c == 0x30FB) // Katakana middle dot
		|| (c == 0xffa0) // Half-width Hangul filler
		|| ((c >= 0x3000) && (c <= 0x3020))	// CJK symbols and punctuation
		|| ((c >= 0xff01) && (c <= 0xff0f)) // Full-width punctuation
		|| ((c >= 0xff1a) && (c <= 0xff20)) // Full-width
		|| ((c >= 0xff3b) && (c <= 0xff40)) // Full-width
		|| ((c >= 0xff5b) && (c <= 0xff65)) // Full-width
		|| ((c >= 0xffe0) && (c <= 0xffee)) // Full-width	
		|| (c == 0x2019) 
		|| ((c >= 0x0027) && (c <= 0x0027));
		return punctuation;
	}

	public static boolean isSeparator(char aChar) {
		// A narrower set than isPunctuation: '.', ',', ':', brackets and any whitespace other than
		// space, tab and newline count as punctuation but not as separators.
		return (aChar == '\n') || (aChar == '\t') || (aChar == '!') || (aChar == '?') || (aChar == ';') || (aChar == '~') || (aChar == '/') || (aChar == '<') || (aChar == ' ');
	}
}
