package com.torvibex.phrasebook;

import android.os.AsyncTask;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateActivity;

final class TranslationTask extends AsyncTask
{
    final DictionaryController owner;
    TranslateActivity activity;
    HtmlPageBuilder translator;

    TranslationTask(DictionaryController activity)
    {
        this.owner = activity;
    }

    private String translate(HtmlPageBuilder... obj)
    {
        translator = obj[0];
        
		synchronized(translator)
		{
			translator.build();
		}

        return translator.getHtml();

    }

    
    protected final Object doInBackground(Object[] arrayOfObject)
    {
	    return translate((HtmlPageBuilder[]) arrayOfObject);
    }

    protected final void onPostExecute(Object obj)
    {
        String res = (String) obj;

        if (this.activity != null) {
            activity.hideProgress();
            activity.showResult(res, this.translator.getRenderer());
        }
    }

    protected final void onPreExecute()
    {
        this.activity = owner.getTranslateActivity();
        this.activity.showProgress();
    }
}
