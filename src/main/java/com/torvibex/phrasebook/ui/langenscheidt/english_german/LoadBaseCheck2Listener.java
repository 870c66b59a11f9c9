package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.widget.CompoundButton;

final class LoadBaseCheck2Listener implements CompoundButton.OnCheckedChangeListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseCheck2Listener.
	 */
	LoadBaseCheck2Listener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked)
	{
		if (checked)
		{
			activity.onlineForwardButton.setEnabled(true);
			activity.updateSelection(2);
		}
	}
}
