package com.torvibex.phrasebook;

final class TextSegment {
	int type;
	int flags;
	int start;
	char[] chars;
	int length;
	int position;

	public TextSegment(){}
	
	public TextSegment(char[] chars, int start, int type, int flags) {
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
		this.start = start;
		this.type = type;
		this.flags = flags;		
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

	public final boolean sameKindAs(TextSegment word) {	
			return start == word.start && type == word.type;
	}

	@Override
	public final String toString() {
		return new String(chars);
	}
}
