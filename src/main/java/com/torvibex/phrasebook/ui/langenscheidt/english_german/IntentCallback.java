package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Intent;

/**
 * Implemented by code that takes an Intent handed back to it.
 */
public interface IntentCallback
{
	/**
	 * Handles the given {@link Intent}.
	 */
	public void handleResult(Intent data);
}
