package com.torvibex.phrasebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.DictionaryActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Controls processing of the speech recognition
 * 
 */
public final class SpeechInputController
{
	/** 
	 * Dictionary activity 
	 */
	DictionaryActivity activity;

	/**
	 * Flag indicating the Voice Input is available for user
	 */
	private boolean voiceAvailable;

	/**
	 * Speech recognition button
	 */
	private ImageButton micButton;

	/**
	 * Key listener
	 */
	View.OnKeyListener keyListener;

	/**
	 * Code map of the languages
	 */
	static HashMap languageMap = new HashMap();

	/**
	 * Update listener
	 */
	private UpdateListener updateListener;



	/**
	 * Constructor.
	 * 
	 * @param activity			Dictionary activity
	 * @param button			Voice input button
	 */
	public SpeechInputController(final DictionaryActivity activity, final ImageButton button)
	{
		this.activity = activity;
		this.micButton = button;

		// Hide button by default
		this.micButton.setVisibility(View.GONE);

		// Check to see if a recognition activity is present
		PackageManager pm = this.activity.getPackageManager();
		// Voice input is offered only when some activity can handle the speech intent.
		List activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0)
		{
			// Assign a listener to the mic button
			this.micButton.setOnClickListener(new SpeechClickListener(this));
			this.micButton.setFocusable(true);
			this.voiceAvailable = true;

			// Discover list of supported languages
			if (languageMap.isEmpty())
			{
				// The map is static, so discovery runs once per process and later controllers
				// reuse it. Seeding "en" first makes the map non-empty and keeps English available
				// if discovery fails.
				languageMap.put("en", "en-AU");

				// Creates list of the supported languages
				final Handler handler = new LanguageListHandler(this);

				// Message that carries the language list to the handler
				Message message = Message.obtain(handler);
				try
				{
					// Members are looked up by reflection; any failure to find or call them lands
					// in the catch below.
					Class cls = Class.forName(RecognizerIntent.class.getName());

					Field extraField = cls.getField("EXTRA_SUPPORTED_LANGUAGES");
					String key = (String) extraField.get(null);

					Intent intent = (Intent) cls.getDeclaredMethod("getVoiceDetailsIntent", Context.class).invoke(null, activity);

					// Create receiver
					BroadcastReceiver receiver = new LanguageListReceiver(this, key, message, handler);
					// This receiver runs last in the ordered broadcast and reads the result extras
					// the recognizers left.
					activity.sendOrderedBroadcast(intent, null, receiver, null, Activity.RESULT_OK, null, null);
				}
				catch (Exception e)
				{
					// The empty message still reaches the handler, which keeps the seeded map and
					// updates visibility.
					handler.sendMessage(message);
				}
			}
			else
			{
				// The map is already filled, so visibility is set at once.
				updateVisibility(true);
			}
		}
		else
		{
			// Hide button
			voiceAvailable = false;
			updateVisibility(false);
		}
	}

	/** 
	 * Sets listener for update of the button visibility
	 */
	public final void setUpdateListener(UpdateListener updateListener)
	{
		this.updateListener = updateListener;
	}

	/**
	 * Sets key listener
	 * 
	 * @param listener	Key listener
	 */
	public final void setKeyListener(View.OnKeyListener listener)
	{
		keyListener = listener;
	}

	/**
	 * Updates button visibility.
	 * 
	 * @param isQuery	TRUE to show the button when the current language is supported
	 */
	public final void updateVisibility(final boolean isQuery)
	{
		if (voiceAvailable)
		{
			// Shown only when the source language code is a key in the map.
			if (isQuery && languageMap.containsKey(activity.getLanguagePair().getFrom().getIsoCode()))
			{
				micButton.setVisibility(View.VISIBLE);
			}
			else
			{
				micButton.setVisibility(View.GONE);
			}
		}
		else
		{
			micButton.setVisibility(View.GONE);
		}

		if (updateListener != null)
		{
			// The listener is notified on every call, whether or not visibility changed.
			updateListener.onUpdate();
		}
	}
}
