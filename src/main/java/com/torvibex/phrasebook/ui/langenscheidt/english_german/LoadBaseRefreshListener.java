/*
 * Calls LoadBase.confirmOnlineStorage for the activity on every click; this listener adds no logic
 * of its own.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class LoadBaseRefreshListener implements android.view.View.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseRefreshListener.
	 */
	LoadBaseRefreshListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		LoadBase.confirmOnlineStorage(activity);
	}
}
