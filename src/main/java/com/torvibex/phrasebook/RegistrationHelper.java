package com.torvibex.phrasebook;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;
import com.torvibex.phrasebook.guard.GuardSettings;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.LaunchApplication;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

/**
 * Registers the base with the serial that the user enters in the register dialog. Only what the engine
 * accepts is registered; anything else ends in the wrong-serial dialog.
 */
public final class RegistrationHelper
{
	/** TRUE while a register dialog is open */
	private static boolean pending;

	private final Activity activity;
	private EditText serialEdit;

	RegistrationHelper(Activity activity)
	{
		this.activity = activity;
	}

	final void attachView(View view)
	{
		serialEdit = (EditText) view.findViewById(R.id.serial);
	}

	static void prepare()
	{
		pending = true;
	}

	static void cancel()
	{
		pending = false;
	}

	final void register(RegisterDialog dialog)
	{
		// A second call without a new prepare does nothing. The flag is cleared before checking,
		// so a failed attempt needs a new dialog.
		if (!pending)
			return;
		pending = false;
		String serial = serialEdit.getText().toString().trim();
		DictionaryController session = ((LaunchApplication) activity.getApplication()).getSession();
		// Until the session is ready there is no engine, and any serial ends in the wrong-serial
		// dialog.
		DictionaryEngine engine = session.isReady() ? session.getEngine().getListManager() : null;
		// An empty serial never reaches the engine; registration is attempted only once the serial
		// has been accepted.
		if (engine != null && serial.length() != 0 && engine.isSerialCorrect(serial)
				&& engine.registerDictionary(DictionaryLoader.getPath(activity, 2)))
		{
			// Stored only once the engine has accepted and registered the base.
			GuardSettings.saveSerial(activity, serial);
			GuardSettings.saveLastActivation(activity, System.currentTimeMillis());
			AppSettings.setHistory(true);
			// Saved before the session restarts.
			AppSettings.saveSettings(activity.getSharedPreferences("Settings", 0));
			session.start(true, true);
		}
		else
		{
			dialog.showWrongDialog();
		}
	}
}
