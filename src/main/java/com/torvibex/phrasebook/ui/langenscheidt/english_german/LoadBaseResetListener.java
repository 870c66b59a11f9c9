/*
 * Discards dialog 4 on any click and returns to the main menu with the state reset to 1.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class LoadBaseResetListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseResetListener.
	 */
	LoadBaseResetListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(4);
		activity.state = 1;
		activity.showMainMenu();
	}
}
