/*
 * Intercepts navigation in its WebController's translation WebView and turns custom-scheme links
 * into app actions. Page start and finish events go to the controller's TranslateListener, and a
 * finished translation page pushes the current word into history. Link URLs carry a dictionary
 * index as their first path segment, plus query and fragment values. Each recognized scheme is
 * handled here and returns true, while any other scheme returns false so the WebView loads it
 * itself.
 */
package com.torvibex.phrasebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.WebImage;

import java.net.URLDecoder;
import java.util.List;

final class LinkHandlingWebClient extends WebViewClient {
	final WebController owner;

	LinkHandlingWebClient(WebController webController) {
		this.owner = webController;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Matches the base URL that WebController.loadTranslation uses, so only translation pages
		// count.
		if (url.startsWith("fake:/translation")) {
			if (owner.dictionaryListener != null) {
				owner.dictionaryListener.onWordLoaded();
			}
			WordItem item= AppSettings.getCurrentWord();
			// The word is recorded only while position is 0, so pages shown at any other history
			// position are not added.
			if ((item!=null)&&(owner.position == 0)) {
				owner.history.addFirst(item);
			}
		}
	}

	@Override
	public final void onPageStarted (WebView view, String url, Bitmap favicon){
		super.onPageStarted(view, url, favicon);
		if (owner.dictionaryListener != null) {
			owner.dictionaryListener.onWordCleared();
		}
	}
	
	@Override public final boolean shouldOverrideUrlLoading(WebView view, String url){
		boolean result=false;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		List<String> segments = uri.getPathSegments();
		// Defaults to 0 when the path has no segments or the first one is not a number; for
		// example sound:/2?id=15 gives segment 2 and sound id 15.
		int segment=0;
        try{
        	segment = Integer.parseInt(segments.get(0));
        }
        catch (Exception e){
        	//do nothing
        }
		if (scheme.equals("dict")) {
			String langCode = uri.getQueryParameter("lang");
			String word = URLDecoder.decode(uri.getFragment());
			// Passes the current position to history.removeOldest and returns to index 0 before
			// the lookup.
			owner.history.removeOldest(owner.position);
			owner.position=0;

			owner.host.lookupById(owner.dictionaryListener, word, langCode);
			result=true;
		} else if (scheme.equals("sound")) {
			DictionaryController controller = owner.host;
			int soundId = Integer.valueOf(uri.getQueryParameter("id"));
			SoundPlayer player = controller.getSoundPlayer();
			player.setDictionaryIndex(segment);
			new Thread(new SoundTask(controller, player, soundId)).start();
			result=true;
		} else if (scheme.equals("link")) {
			final String ref = uri.getFragment();
			final boolean self = Boolean.parseBoolean(uri.getQueryParameter("self"));
			if (self) {
				// In-page links reload the translation base URL with the reference as the
				// fragment. Other links open a word by id, with type giving a NavAction ordinal.
				owner.webView.loadUrl("fake:/translation#" + ref);
			} else {
				int id = Integer.parseInt(uri.getQueryParameter("id"));
				NavAction type = (NavAction.values())[Integer.parseInt(uri.getQueryParameter("type"))];
				owner.host.openWord(owner.activity, segment, id, type, ref);
			}
			result=true;
		} else if (scheme.equals("info")) {
			owner.position =0;
			owner.host.lookupWord(segment, uri.getFragment());
			result=true;
		} else if (scheme.equals("image")) {
			// Rebuilds the link as an http URL from the original authority and path, dropping
			// query and fragment, and passes it to WebImage.
			String formedUrl =new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString(); 

			Intent imgDisplay = new Intent(owner.activity, WebImage.class);
			imgDisplay.putExtra("tag", "img");
			imgDisplay.putExtra("url", formedUrl);
			owner.activity.startActivity(imgDisplay);
			result=true;
		} else if (scheme.equals("table")) {
			Intent imgDisplay = new Intent(owner.activity, WebImage.class);
			imgDisplay.putExtra("tag", "table");
			imgDisplay.putExtra("url", uri.getPath().substring(1));
			owner.activity.startActivity(imgDisplay);
			result=true;
		} else if (scheme.equals("mailto")) {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
			owner.activity.startActivity(emailIntent);
			result=true;
		} else if (scheme.equals("http")) {
			if (uri.getAuthority().equals("Registration")){
				RegisterDialog dialog = RegisterDialog.getInstance();
				dialog.attach(owner.activity);
				dialog.showRegisterDialog();
			}
			else{
				AppHelper.openUrl(owner.activity, URLDecoder.decode(url));
			}
			result=true;
		}
		return result;
	}
}
