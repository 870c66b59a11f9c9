/*
 * Sets up the history list and then hides the title-bar progress indicator; both steps touch
 * views, so it runs on the UI thread.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class HistoryLoadRunnable implements Runnable
{
	/** Fields */
	final HistoryActivity activity;
	
	/**
	 * Creates a new HistoryLoadRunnable.
	 */
	HistoryLoadRunnable(HistoryActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void run()
	{
        HistoryActivity.setUpList(activity);
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
