package com.torvibex.phrasebook;

import android.content.Context;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;

/**
 * Texts of a base's header (product name, titles, provider), by key and language.
 */
public final class HeaderText
{
	private final DictionaryEngine engine;

	HeaderText(DictionaryEngine engine)
	{
		this.engine = engine;
	}

	public final String getText(int language, int key)
	{
		return engine.getHeader(key, language);
	}

	/**
	 * @return the text in the application's language
	 */
	public final String render(Context context, int key)
	{
		return getText(AppHelper.currentLanguage(), key);
	}
}
