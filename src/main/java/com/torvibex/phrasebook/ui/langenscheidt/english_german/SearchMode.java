/*
 * Enumerates the six search modes, with NONE meaning no mode.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

public enum SearchMode
{
	WILL_CARD,
	FUZZY,
	ANAGRAM,
	SPELLING,
	FULL_TEXT,
	NONE;
}
