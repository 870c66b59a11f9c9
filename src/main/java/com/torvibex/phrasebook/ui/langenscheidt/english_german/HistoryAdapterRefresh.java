/*
 * Tells the history list's WordListAdapter that its data changed, then hides the title-bar
 * progress indicator; both steps touch views, so it runs on the UI thread.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.WordListAdapter;

final class HistoryAdapterRefresh implements Runnable
{
	/** Fields */
	final HistoryActivity activity;
	
	/**
	 * Creates a new HistoryAdapterRefresh.
	 */
	HistoryAdapterRefresh(HistoryActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void run()
	{
        ((WordListAdapter)activity.getListAdapter()).notifyDataSetChanged();
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
