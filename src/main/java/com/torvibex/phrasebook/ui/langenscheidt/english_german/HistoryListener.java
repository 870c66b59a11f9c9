/*
 * Reloads the activity's history each time its ChangeListener source reports a change.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.ChangeListener;

final class HistoryListener implements ChangeListener
{
	/** Fields */
	final HistoryActivity activity;
	
	/**
	 * Creates a new HistoryListener.
	 */
	HistoryListener(HistoryActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public final void onChanged()
	{
		activity.reloadHistory();
	}
}
