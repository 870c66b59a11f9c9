/*
 * Selects option 2 when its button becomes checked and enables the forward button; an unchecked
 * event does nothing.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.widget.CompoundButton;

final class LoadBaseInternalListener implements CompoundButton.OnCheckedChangeListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseInternalListener.
	 */
	LoadBaseInternalListener(LoadBase activity)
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
