/*
 * Waits for the help page to finish loading, then posts a HelpPageRunnable that reveals the web
 * view.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebClient extends WebViewClient
{
	/** Fields */
	final HelpActivity activity;
	final WebView view;
	
	/**
	 * Creates a new HelpWebClient.
	 */
	HelpWebClient(HelpActivity activity, WebView view)
	{
		super();
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		
        // Posting defers the reveal until this callback has returned; the Handler uses the looper
        // of the thread that creates it.
        new Handler().post(new HelpPageRunnable(this));
	}
}
