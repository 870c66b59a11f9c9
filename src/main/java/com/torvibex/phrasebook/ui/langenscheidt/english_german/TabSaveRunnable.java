/*
 * Writes the app settings to the private "Settings" SharedPreferences through
 * AppSettings.saveSettings; as a Runnable it can be posted to run later.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Context;

import com.torvibex.phrasebook.AppSettings;

final class TabSaveRunnable implements Runnable
{
	/** Fields */
	final TabActivity activity;
	
	/**
	 * Creates a new TabSaveRunnable.
	 */
	TabSaveRunnable(TabActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		AppSettings.saveSettings(activity.getSharedPreferences("Settings", Context.MODE_PRIVATE));
	}
}
