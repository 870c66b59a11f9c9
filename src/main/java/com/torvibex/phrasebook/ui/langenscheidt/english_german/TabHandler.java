/*
 * Refreshes the tabs when a message with code 200 arrives; it ignores any other code and runs on
 * the looper of the thread that created it.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.os.Handler;
import android.os.Message;

final class TabHandler extends Handler
{
	/** Fields */
	final TabActivity activity;
	
	/**
	 * Creates a new TabHandler.
	 */
	TabHandler(TabActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    public final void handleMessage(Message msg)
    {
    	super.handleMessage(msg);
    	switch (msg.what)
    	{
    		case 200:
    			TabActivity.updateTabs(activity);
    			break;
    	}
    }
}
