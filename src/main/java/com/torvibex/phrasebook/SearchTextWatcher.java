/*
 * Passes the whole field text to the search controller's query listener after every edit. The
 * other two callbacks do nothing.
 */
package com.torvibex.phrasebook;

import android.text.Editable;
import android.text.TextWatcher;

/** 
 * Text watcher for search field 
 */ 
final class SearchTextWatcher implements TextWatcher 
{
	/**
	 * Controller
	 */
	final SearchController owner;
	
	
	
	/**
	 * Constructor.
	 * 
	 * Initializes fields.
	 * 
	 * @param owner	Controller
	 */
	SearchTextWatcher(final SearchController owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void afterTextChanged(final Editable s)
	{
		// The listener is read from the owner on each call, so replacing it takes effect at the
		// next edit.
		owner.queryListener.onText(s.toString());
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(final CharSequence s, int start, int before, int count)
	{
	}
}
