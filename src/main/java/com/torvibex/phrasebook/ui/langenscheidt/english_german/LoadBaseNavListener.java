/*
 * Handles the back button of the offline screens by state: 2 returns to the main menu as state 1,
 * 3 goes back to the first info text as state 2, 4 re-shows the offline info.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class LoadBaseNavListener implements android.view.View.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseNavListener.
	 */
	LoadBaseNavListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		switch (activity.state)
		{
			case 2:
			{
				activity.showMainMenu();
				activity.state = 1;
				break;
			}
			case 3:
			{
				LoadBase.reshowOfflineLayout(activity);
				activity.offlineText.setText(activity.offlineInfo);
				activity.state = 2;
				break;
			}
			case 4:
			{
				LoadBase.reshowOfflineLayout(activity);
				activity.showOfflineInfo();
				break;
			}
		}
	}
}
