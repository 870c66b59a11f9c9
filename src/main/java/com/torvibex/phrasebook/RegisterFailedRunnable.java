/*
 * Shows the wrong-registration message to the user; start posts it to the UI thread when loading
 * fails with a native error.
 */
package com.torvibex.phrasebook;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

final class RegisterFailedRunnable implements Runnable {

	final DictionaryController owner;

	RegisterFailedRunnable(DictionaryController dictionaryController) {
		super();
		owner = dictionaryController;
	}

	@Override
	public final void run() {
		String message = owner.context
				.getString(R.string.shdd_register_wrong);

		AppHelper.showMessage(owner.context, message);
	}
}
