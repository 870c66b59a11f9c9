/*
 * Adds or removes the sound package size in the download total when its box is toggled, then
 * refreshes the options and the selection.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.widget.CompoundButton;

final class LoadBaseSoundToggleListener implements CompoundButton.OnCheckedChangeListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseSoundToggleListener.
	 */
	LoadBaseSoundToggleListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton button, boolean checked)
	{
		// Skipped while refreshing, so setting the box from code does not count the size twice.
		if (!activity.refreshing)
		{
			activity.soundChosen = checked;
			int delta = checked ? 1 : -1;
			// E.g. totalBytes 1000 and soundBytes[0] 500 gives 1500 when checked and 1000 again
			// when unchecked.
			activity.totalBytes +=  delta * activity.soundBytes[0]; 
			activity.updateOnlineOptions();
			activity.updateSelection(activity.selectedIndex);
		}
	}
}
