/*
 * Holds the integer attributes of a text style, filled one by one through setters, and renders
 * them as a CSS-like declaration block in toString. Flags such as bold, italic, underline and
 * strikethrough are stored as ints and count as set only when they equal 1. The font size written
 * in the block scales the app's text-size setting by HtmlPageBuilder.density, and the stored
 * textSize code picks one of three sizes.
 */
package com.torvibex.phrasebook;

public class SldStyleInfo {
	/**
	 * Codes are stored exactly as the setters receive them, with no range checks.
	 */
	private int language, bold, italic, underline, level, textSize, styleUsage,
			styleMetaType, color, backgroundColor;
	private boolean visible;
	@SuppressWarnings("unused")
	private int backgroundColorAlpha, colorAlpha, strikethrough, fontFamily,
			fontName;

	private boolean isStrikethrough() {
		return strikethrough == 1;
	}

	/**
	 * @return the language
	 */
	public final int getLanguage() {
		return language;
	}

	/**
	 * @return the bold
	 */
	public final boolean isBold() {
		return bold == 1;
	}

	/**
	 * @return the italic
	 */
	public final boolean isItalic() {
		return italic == 1;
	}

	/**
	 * @return the underline
	 */
	public final boolean isUnderline() {
		return underline == 1;
	}

	/**
	 * @return the level
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * @return the style meta type
	 */
	public final int getStyleMetaType() {
		return styleMetaType;
	}

	/**
	 * @return the color
	 */
	public final int getColor() {
		return color;
	}

	// Setters
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundColorAlpha(int backgroundColorAlpha) {
		this.backgroundColorAlpha = backgroundColorAlpha;
	}

	public void setBold(int bold) {
		this.bold = bold;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setColorAlpha(int colorAlpha) {
		this.colorAlpha = colorAlpha;
	}

	public void setFontFamely(int fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontName(int fontName) {
		this.fontName = fontName;
	}

	public void setItalic(int italic) {
		this.italic = italic;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStrikethrough(int strikethrough) {
		this.strikethrough = strikethrough;
	}

	public void setStyleMetaType(int styleMetaType) {
		this.styleMetaType = styleMetaType;
	}

	public void setStyleUsage(int styleUsage) {
		this.styleUsage = styleUsage;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setUnderline(int underline) {
		this.underline = underline;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Colours print as at least six uppercase hex digits, so 0xFF0000 gives #FF0000, while
		// values wider than 24 bits print more digits. A background of -1 becomes transparent.
		sb.append("{\n")
				.append("\tcolor :#")
				.append(String.format("%06X", color))
				.append(";\n")
				.append("\tbackground-color : ")
				.append(backgroundColor == -1 ? "transparent"
						: String.format("#%06X", backgroundColor)).append(";\n");
		if (isBold()) {
			sb.append("\tfont-weight: bold;\n");
		}
		if (isItalic()) {
			sb.append("\tfont-style: italic;\n");
		}
		// Example: a text size of 100 and a density of 1.5 give a scale of 150, so big is 195,
		// medium is 150 and small is 112 after truncation.
		float fontScale = AppSettings.getTextSize() * HtmlPageBuilder.density;
		int fontSizeBig = (int) (fontScale * 1.3);
		int fontSizeMedium = (int) fontScale;
		int fontSizeSmall = (int) (fontScale * .75);
		// Code 0 is medium, 1 is small and 2 is big. Any other code writes no font-size text, so
		// only the "%;" suffix on the next line is appended.
		switch (textSize) {
		case 0:
			sb.append("\tfont-size: ").append(fontSizeMedium);
			break;
		case 1:
			sb.append("\tfont-size: ").append(fontSizeSmall);
			break;
		case 2:
			sb.append("\tfont-size: ").append(fontSizeBig);
			break;
		}
		sb.append("%;\n");
		// Level 1 maps to subscript and 2 to superscript; other values add no vertical-align.
		switch (level) {
		case 1:
			sb.append("\tvertical-align: sub;\n");
			break;
		case 2:
			sb.append("\tvertical-align: super;\n");
			break;
		}
		// Both decorations can appear together as " underline line-through"; with neither set, the
		// block states none.
		if (isUnderline() || isStrikethrough()) {
			sb.append("\ttext-decoration:");
			if (isUnderline())
				sb.append(" underline");
			if (isStrikethrough())
				sb.append(" line-through");
			sb.append(";\n");
		} else {
			sb.append("\ttext-decoration: none;\n");
		}
		sb.append("}\n");

		return sb.toString();
	}
}
