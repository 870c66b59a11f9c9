/*
 * Starts the download, then discards dialog 0 so that a later showDialog(0) builds a new one
 * rather than reusing this one.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class LoadBaseConfirmListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseConfirmListener.
	 */
	LoadBaseConfirmListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		LoadBase.beginDownload(activity);
		activity.removeDialog(0);
	}
}
