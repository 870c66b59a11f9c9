/*
 * Builds the translation page off the UI thread. onPreExecute fetches the TranslateActivity and
 * shows its progress. doInBackground builds the page while holding the builder's lock and returns
 * its HTML. onPostExecute hides the progress and shows the HTML with the builder's renderer. Only
 * the first builder passed to execute is used.
 */
package com.torvibex.phrasebook;

import android.os.AsyncTask;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateActivity;

final class TranslationTask extends AsyncTask
{
    final DictionaryController owner;
    TranslateActivity activity;
    HtmlPageBuilder pageBuilder;

    TranslationTask(DictionaryController controller)
    {
        this.owner = controller;
    }

    private String translate(HtmlPageBuilder... builders)
    {
        pageBuilder = builders[0];
        
		// Build runs under the builder's own lock, so any other code that locks on the same
		// builder waits for it to finish.
		synchronized(pageBuilder)
		{
			pageBuilder.build();
		}

        return pageBuilder.getHtml();

    }

    
    protected final Object doInBackground(Object[] arrayOfObject)
    {
	    return translate((HtmlPageBuilder[]) arrayOfObject);
    }

    protected final void onPostExecute(Object obj)
    {
        String res = (String) obj;

        // This null check guards a missing activity, although onPreExecute already calls
        // showProgress on it.
        if (this.activity != null) {
            activity.hideProgress();
            activity.showResult(res, this.pageBuilder.getRenderer());
        }
    }

    protected final void onPreExecute()
    {
        this.activity = owner.getTranslateActivity();
        this.activity.showProgress();
    }
}
