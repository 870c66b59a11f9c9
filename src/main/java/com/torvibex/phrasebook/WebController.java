/*
 * Drives the translation WebView and moves through the word history kept by its
 * DictionaryController. The constructor configures the view and installs LinkHandlingWebClient,
 * which reads and updates position, history and dictionaryListener directly. previous and next
 * shift position by one and reload that entry through the controller, undoing the step when it
 * leaves the list. updateNavigation applies the same bounds to the menu items.
 */
package com.torvibex.phrasebook;

import android.app.Activity;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateListener;

import java.lang.reflect.Method;

/**
 * Shows translations in a web view and navigates the word history.<br>
 */
public final class WebController {
	Activity activity;
	WebView webView;
	TranslateListener dictionaryListener;
	/**
	 * Index of the shown entry in history; dict and info link clicks reset it to 0.
	 */
	int position = 0;
	DictionaryController host;
	private Handler handler;
	WordHistory history;

	public WebController(Activity activity, WebView webView, DictionaryController controller) {
		this.activity = activity;
		this.webView = webView;
		this.host = controller;
		handler = new ProgressHandler(this.activity);
		history=host.getSearchResults();
		// Calls a hidden WebView method by reflection; any failure is ignored and setup continues.
		try {
			Method setFindIsUp = WebView.class.getDeclaredMethod("setFindIsUp",
					new Class[] { boolean.class });
			setFindIsUp.setAccessible(true);
			setFindIsUp.invoke(webView, true);
		} catch (Throwable e) {
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setWebViewClient(new LinkHandlingWebClient(this));
		webView.getSettings().setBuiltInZoomControls(true);
	}

	private void loadCurrentItem() {
		webView.stopLoading();
		// Blanks the view before the controller shows the selected word.
		webView.loadData("", "text/html", "UTF-8");
		WordItem currentItem = history.get(position);
		host.addWord(currentItem);		
	}

	public final void next() {
		if (++position<history.size()){
			loadCurrentItem();	
		}
		else{
			--position;
		}
	}

	public final void updateNavigation(MenuItem forward, MenuItem backward) {
		forward.setEnabled(true);
		backward.setEnabled(true);
		int size=history.size();
		// With size 3, position 0 disables backward, 2 disables forward and 1 enables both; a
		// single entry disables both.
		if (position <=0){
			if (size == 1){
				forward.setEnabled(false);
				backward.setEnabled(false);	
			}else{
				backward.setEnabled(false);	
			}
		}else if(position==(size-1)){
			forward.setEnabled(false);
		}else{
			forward.setEnabled(true);
			backward.setEnabled(true);
		}
	}

	public final void setDictionaryListener(TranslateListener listener) {
		this.dictionaryListener = listener;
	}

	public final void loadTranslation(String html) {
		webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", null);
	}

	public final void previous() {
		if (--position>=0){
			loadCurrentItem();	
		}
		else{
			++position;
		}
	}

	public final Handler getHandler() {
		return handler;
	}

	public final WordItem getCurrentItem() {
		// Returns null when position is past the end, as with an empty history.
		return position < history.size() ? history.get(position) : null;
	}
}
