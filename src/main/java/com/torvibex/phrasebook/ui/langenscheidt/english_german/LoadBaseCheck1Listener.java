package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.widget.CompoundButton;

final class LoadBaseCheck1Listener implements CompoundButton.OnCheckedChangeListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseCheck1Listener.
	 */
	LoadBaseCheck1Listener(LoadBase activity)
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
			activity.updateSelection(1);
		}
	}
}
