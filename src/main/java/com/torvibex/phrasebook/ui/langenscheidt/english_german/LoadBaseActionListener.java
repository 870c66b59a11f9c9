/*
 * Handles the forward button of the offline setup screens by the activity's state: states 2 and 3
 * move to the next info text, and state 4 checks the storage card and dictionary files.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.os.Environment;
import android.view.View;

final class LoadBaseActionListener implements android.view.View.OnClickListener
{
	/** Fields */
	final LoadBase activity;
	
	/**
	 * Creates a new LoadBaseActionListener.
	 */
	LoadBaseActionListener(LoadBase activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		switch (activity.state)
		{
			case 2:
			{
				LoadBase.reshowOfflineLayout(activity);
				activity.showOfflineInfo();
				break;
			}
			case 3:
			{
				LoadBase.reshowOfflineLayout(activity);
				// After the third info text, state 4 makes the next click run the file check.
				activity.offlineText.setText(activity.getString(R.string.shdd_not_base_offline_info3));
				activity.state = 4;
				break;
			}
			case 4:
			{
				// Files can only be looked for on mounted external storage; otherwise dialog 3 is
				// shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
	            	if (LoadBase.areDictFilesPresent(activity))
	            	{
	            		// Result 4 ends the activity once the files are present.
	            		activity.finishWithResult(4);
	            	}
	            	else
	            	{
	            		activity.showDialog(4);
	            	}
				}
				else
				{
					activity.showDialog(3);
				}
				break;
			}
		}
	}
}
