/*
 * Discards dialog 3 on any click, so it is built anew the next time it is shown.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class LoadBaseNoCardListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseNoCardListener.
	 */
	LoadBaseNoCardListener(LoadBase activity)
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
