/*
 * Builds the About page HTML on a worker thread and shows it in the activity's web view, with a
 * progress indicator shown while the build runs.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.os.AsyncTask;

final class AboutLoadTask extends AsyncTask
{
	/** Fields */
	final AboutActivity activity;
	
	/**
	 * Creates a new AboutLoadTask.
	 */
	AboutLoadTask(AboutActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Runs off the UI thread, so it must not touch views; the HTML is also kept on the
		// activity.
		activity.aboutHtml = AboutActivity.buildAboutHtml(activity);
		return activity.aboutHtml;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		AboutActivity.setProgressVisible(activity, false);
		activity.webView.loadDataWithBaseURL("about:///", (String)result, "text/html", "UTF-8", null);
	}
	
	@Override
	protected final void onPreExecute()
	{
		AboutActivity.setProgressVisible(activity, true);
	}
}
