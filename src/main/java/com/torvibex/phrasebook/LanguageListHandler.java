/*
 * Runs when the recognizer's language list arrives. It reduces the tags to one per primary
 * language code in the shared SpeechInputController map, then refreshes the mic button.
 */
package com.torvibex.phrasebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler of the language list
 * 
 */
final class LanguageListHandler extends Handler
{
	/**
	 * Controller
	 */
	final SpeechInputController controller;
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param controller	Controller
	 */
	LanguageListHandler(final SpeechInputController controller)
	{
		this.controller = controller;
	}
	
	
	@Override
	public final void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		
		Bundle bundle = msg.getData();
		if (bundle != null)
		{
			// Make a list of the supported languages
			ArrayList<String> list = bundle.getStringArrayList("lang");
			if (list != null)
			{
				HashMap map = new HashMap();
				String temp;
				for (String lang : list)
				{
					temp = lang.split("-")[0];
					// The first tag seen for a code wins: with en-US then en-GB, the map holds en
					// → en-US. Mandarin and Cantonese tags go under zh.
					if ((temp != null) && !map.containsKey(temp))
					{
						// Work only with two-letter codes
						if (temp.length() == 2)
						{
							map.put(temp, lang);
						}
						else if (temp.equals("cmn") || temp.equals("yue"))
						{
							if (!map.containsKey("zh"))
							{
								map.put("zh", lang);
							}
						}
					}
				}
				
				SpeechInputController.languageMap = map;
			}
		}
		
		// Runs even when no list arrived, so the button is still refreshed.
		controller.updateVisibility(true);
	}
}
