package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class LoadBaseDialog3Listener implements DialogInterface.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseDialog3Listener.
	 */
	LoadBaseDialog3Listener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(3);
	}
}
