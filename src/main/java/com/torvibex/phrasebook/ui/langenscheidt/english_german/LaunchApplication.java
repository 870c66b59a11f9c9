/*
 * Owns one DictionaryController for the process. Activities get it through bindSession, which
 * attaches the calling activity. onCreate initializes AppHelper, the session and NavHistory in
 * that order, and onTerminate shuts the session down.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.Application;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.DictionaryController;

public class LaunchApplication extends Application {

	private DictionaryController session = new DictionaryController();

	public final DictionaryController getSession() {
		return session;
	}

	public final DictionaryController bindSession(Activity activity) {
		return session.attach(activity);
	}

	public void onCreate() {
		super.onCreate();

		AppHelper.init(this);
		session.initialize(this);
		NavHistory.configure(this);
	}

	public void onTerminate() {
		super.onTerminate();

		if (session != null) {
			session.shutdown();
			// Once this has run, getSession returns null.
			session = null;
		}
	}
}
