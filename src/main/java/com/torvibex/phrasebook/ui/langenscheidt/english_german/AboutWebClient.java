/*
 * Hands links with the plain http scheme to AppHelper.openUrl in URL-decoded form; the WebView's
 * default handling takes every other URL.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.phrasebook.AppHelper;

import java.net.URLDecoder;

final class AboutWebClient extends WebViewClient
{
	/** Fields */
	final AboutActivity activity;
	
	/**
	 * Creates a new AboutWebClient.
	 */
	AboutWebClient(AboutActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean result = false;
		Uri uri = Uri.parse(url);
		// The scheme must match exactly, so "https" links go to the default handling.
		if ("http".equals(uri.getScheme()))
		{
			AppHelper.openUrl(activity, URLDecoder.decode(url));
			// Returning true stops the WebView from loading the URL itself.
			result = true;
		}
		else
		{
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
