/*
 * Builds a small HTML help page for the search modes and prepares a WebView for it. The
 * constructor writes a header with a grey background and fixed viewport. onCreate copies that
 * header, adds one boxed section per mode chosen from the "type" extra, closes the page with
 * htmlFooter and loads it into a new WebView. appendHelpSection inlines each section's icon as a
 * base64 PNG. The WebView is handed to HelpWebClient together with this activity, and showWebView
 * places a given WebView as full-screen content.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.RenderUtils;

public class HelpActivity extends Activity {

	private final static String htmlFooter = "</body>\r\n</html>";
	/**
	 * Holds only the header; onCreate appends a copy of it to a fresh builder, so this builder
	 * itself is not extended.
	 */
	private StringBuilder htmlBuilder = new StringBuilder();

	public HelpActivity() {
		htmlBuilder.append("<html>").append("<head>")
				.append("<meta name='viewport' content='width=device-width, user-scalable=no' />")
				.append("<style type=\"text/css\">").append("body{ background-color:#e1e1e1;}")
				.append("</style>").append("</head>")
				.append("<body>");
	}

	// Puts the loaded web view into a layout and shows it as the content
	static void showWebView(HelpActivity activity, WebView webView) {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(webView, params);
		params.gravity = Gravity.CENTER_VERTICAL;
		activity.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void appendHelpSection(StringBuilder html, String text, int iconID) {
		// The icon is decoded from resources and embedded as a data URI, so the page loads its
		// images without any file or network access.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), iconID);
		html.append(
				"<div style='-webkit-border-radius:10px; background-color:white; padding:10px;'>")
				.append("<img align=\"left\" width=\"44\" height=\"30\"   src=\"data:image/png;base64,")
				.append(RenderUtils.encodeBitmapToBase64(bmp)).append("\"/>")
				.append(text).append("</div>");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SearchMode type = SearchMode.NONE;

		// A missing extra keeps NONE and shows every section; a value that names no SearchMode
		// constant makes valueOf throw, so the screen logs it and closes.
		String value = getIntent().getStringExtra("type");
		if (value != null) {
			try {

				type = SearchMode.valueOf(value);

			} catch (Exception ex) {
				android.util.Log.d(this.getClass().getSimpleName(),
						"type not found");
				finish();
				return;
			}
		}

		StringBuilder html = new StringBuilder();
		html.append(htmlBuilder);
		switch (type) {
		case WILL_CARD: {
			String text = getString(R.string.search_will_card_help);
			appendHelpSection(html, text,
					R.drawable.button_wild_search_grey);
			break;
		}
		case FUZZY: {
			String text = getString(R.string.search_fuzzy_help);
			appendHelpSection(html, text,
					R.drawable.button_fuzzy_search_grey);
			break;
		}
		case ANAGRAM: {
			String text = getString(R.string.search_anagram_help);
			appendHelpSection(html, text,
					R.drawable.button_anagram_search_grey);
			break;
		}
		// NONE and any other unlisted mode show wildcard and fuzzy help separated by a line break,
		// plus anagram help unless the brand string equals one specific value.
		default: {
			String text = getString(R.string.search_will_card_help);
			appendHelpSection(html, text,
					R.drawable.button_wild_search_grey);
			html.append("<BR>");

			text = getString(R.string.search_fuzzy_help);
			appendHelpSection(html, text,
					R.drawable.button_fuzzy_search_grey);

			if (!getString(R.string.shdd_brand_dictonary).equals("PONS")) {
				html.append("<BR>");

				text = getString(R.string.search_anagram_help);
				appendHelpSection(html, text,
						R.drawable.button_anagram_search_grey);
			}
		}
		}

		html.append(htmlFooter);
		WebView webView = new WebView(getApplicationContext());
		webView.setBackgroundColor(0xffe1e1e1);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The page is loaded from a string with a base URL; onCreate itself sets no content view.
		webView.loadDataWithBaseURL("fake:/translation", html.toString(),
				"text/html", "UTF-8", null);
		webView.setWebViewClient(new HelpWebClient(this, webView));

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
			return true;
		}
		return super.onKeyDown(keycode, event);
	}
}
