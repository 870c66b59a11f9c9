package com.torvibex.phrasebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Receiver for language list
 * 
 */
final class LanguageListReceiver extends BroadcastReceiver
{
	/**
	 * Controller
	 */
	final SpeechInputController controller;
	
	/**
	 * Extra key
	 */
	final String languageKey;
	
	/**
	 * Message
	 */
	final Message resultMessage;
	
	/**
	 * Response handler
	 */
	final Handler resultHandler;
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param controller
	 * @param key
	 * @param message
	 * @param handler
	 */
	LanguageListReceiver(final SpeechInputController controller, final String key, final Message message, final Handler handler)
	{
		this.controller = controller;
		this.languageKey = key;
		this.resultMessage = message;
		this.resultHandler = handler;
	}
	
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// With false, no bundle is created when the broadcast left no extras; then no message is
		// sent and the handler never updates visibility.
		Bundle results = getResultExtras(false);
		if (results != null)
		{
			// Parse the list of languages available on the device
			ArrayList<String> languageArray = results.getStringArrayList(languageKey);
			
			// Save list into the message
			resultMessage.getData().putStringArrayList("lang", languageArray);
			// The list may be null here; the handler checks for that. handleMessage runs on the
			// handler's looper thread.
			resultHandler.sendMessage(resultMessage);
		}
	}
}
