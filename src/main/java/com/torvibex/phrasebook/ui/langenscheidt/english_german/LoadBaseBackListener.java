/*
 * Leaves the online screen for the main layout and resets the state to 1, the main-menu state.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class LoadBaseBackListener implements android.view.View.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseBackListener.
	 */
	LoadBaseBackListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.onlineLayout.setVisibility(View.GONE);
		activity.mainLayout.setVisibility(View.VISIBLE);
        activity.state = 1;
	}
}
