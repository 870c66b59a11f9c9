/*
 * On a click, notifies the key listener, then starts the platform speech recognizer for web-search
 * input with up to five results, in the source language of the current pair.
 */
package com.torvibex.phrasebook;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/**
 * Listener to handle the click on the speech recognition button
 * 
 */
final class SpeechClickListener implements View.OnClickListener
{
	/**
	 * Controller
	 */
	final SpeechInputController controller;
	
	
	
	/**
	 * Constructor.
	 * 
	 * Initializes fields.
	 * 
	 * @param controller	Controller
	 */
	SpeechClickListener(final SpeechInputController controller)
	{
		this.controller = controller;
	}
	
	
	@Override
	public final void onClick(final View v)
	{
		if (controller.keyListener != null)
		{
			controller.keyListener.onKey(v, 1, null);
		}
		
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		
		String language = controller.activity.getLanguagePair().getFrom().getIsoCode();
		// English always asks for en-US. Other codes are looked up in the map filled by
		// LanguageListHandler, which holds the full tag as the recognizer reported it.
		if (language.equals("en"))
		{
			language = "en-US";
		}
		else
		{
			language = (String) SpeechInputController.languageMap.get(language);
		}
		
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		// The result comes back to the activity under request code 2.
		controller.activity.startActivityForResult(intent, 2);
	}
}
