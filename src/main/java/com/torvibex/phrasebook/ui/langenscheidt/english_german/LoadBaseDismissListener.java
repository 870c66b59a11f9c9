/*
 * Discards both dialog 2 and dialog 0 on any click, so that each one is built anew the next time
 * it is shown.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class LoadBaseDismissListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseDismissListener.
	 */
	LoadBaseDismissListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(2);
		activity.removeDialog(0);
	}
}
