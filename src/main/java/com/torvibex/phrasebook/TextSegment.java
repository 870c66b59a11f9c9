/*
 * Holds one styled run of text with its type and language values, copying the input and turning
 * word joiners into zero width joiners.
 */
package com.torvibex.phrasebook;

final class TextSegment {
	int type;
	int language;
	int style;
	char[] chars;
	int length;
	int position;

	public TextSegment(){}
	
	public TextSegment(char[] chars, int style, int type, int language) {
		// Copies only the count that AppHelper.countChars reports, so input characters beyond it
		// are not kept.
		this.length = AppHelper.countChars(chars);
		this.chars = new char[length];
		for (int i = 0; i < length; i++){
			char next = chars[i];
			switch (next){
			case '\u2060':
				// Word joiner becomes zero width joiner
				next = '\u200d';
				break;
			}
			this.chars[i] = next;
		}
		this.style = style;
		this.type = type;
		this.language = language;		
		// Types other than 0 and 1 never stay empty: an empty one becomes a single space.
		if (isSpecialType()){
			if (length<=0){
				this.length = 1;
				this.chars = new char[length];
				this.chars[0] = ' ';
			}	
		}
	}

	public final boolean isSpecialType() {
		return type != 1 && type != 0;
	}

	public final boolean sameKindAs(TextSegment other) {	
			return style == other.style && type == other.type;
	}

	@Override
	public final String toString() {
		return new String(chars);
	}
}
