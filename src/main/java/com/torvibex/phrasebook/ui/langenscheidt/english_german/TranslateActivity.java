package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.PageRenderer;
import com.torvibex.phrasebook.TrialInfoHtmlWriter;
import com.torvibex.phrasebook.WebController;
import com.torvibex.phrasebook.dictionary.WordListType;

/**
 * The article page: loads the entry that the intent names ("item", or "listId" and "wordId" at the engine's
 * current level), shows the page that the engine's translation builds, and steps to the neighbouring entries.
 */
public class TranslateActivity extends Activity implements View.OnClickListener
{
	DictionaryController session;
	Dictionary dictionary;
	WebView webView;
	private WebController controller;
	private WordNavigator navigator;
	private View previousButton;
	private View nextButton;

	/** TRUE once the page of the current word has loaded */
	boolean wordReady;

	/** TRUE while the page shown is the demo page */
	boolean skipHistory;

	/** Number of words read on this page */
	int historyCount;

	WordItem lastWord;

	/** TRUE while a page is being built */
	private boolean busy;

	/**
	 * Clears both this page's last word and the app-wide current word; closing with Done leaves
	 * the current word null.
	 */
	static void clearCurrentWord(TranslateActivity activity)
	{
		activity.lastWord = null;
		AppSettings.setCurrentWord(null);
	}

	static void resetWordState(TranslateActivity activity)
	{
		activity.skipHistory = false;
	}

	static void showWordDetails(TranslateActivity activity, WordItem item)
	{
		// Rewrites the intent's extras so that refreshWordView and the neighbour lookups read the
		// newly shown word.
		activity.getIntent().putExtra("listId", item.getListId()).putExtra("wordId", item.getWordId());
		activity.refreshNavigation();
	}

	static void loadWord(TranslateActivity activity, String word, int listId)
	{
		activity.setTitle(word);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		session = ((LaunchApplication) getApplication()).bindSession(this);
		// Finishes before any view exists, so webView stays null and onDestroy posts no destroyer.
		if (!session.isReady())
		{
			finish();
			return;
		}
		setContentView(R.layout.translate_activity);
		session.setTranslateActivity(this);
		dictionary = session.getEngine();
		webView = (WebView) findViewById(R.id.web);
		controller = new WebController(this, webView, session);
		controller.setDictionaryListener(new TranslateListenerImpl(this));
		navigator = new WordNavigator(this);

		findViewById(R.id.btn_home).setOnClickListener(new HomeClickListener(this));
		findViewById(R.id.btn_done).setOnClickListener(new TranslateDoneListener(this));
		previousButton = findViewById(R.id.btn_prev);
		nextButton = findViewById(R.id.btn_next);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// An "item" extra wins over "listId" and "wordId"; those are read only when it is absent.
		WordItem item = (WordItem) getIntent().getSerializableExtra("item");
		if (item != null)
		{
			session.addWord(item);
			refreshNavigation();
		}
		else
			refreshWordView();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (session.isReady())
			session.saveState();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Posted rather than run here, so the destroyer runs after onDestroy has returned.
		if (webView != null)
			new Handler().post(new WebViewDestroyer(this));
	}

	@Override
	public void onClick(View view)
	{
		if (view == previousButton)
			navigator.goPrevious();
		else if (view == nextButton)
			navigator.goNext();
	}

	/**
	 * Loads the entry that the intent names at the engine's current level of its list.
	 */
	final void refreshWordView()
	{
		Intent intent = getIntent();
		dictionary.selectList(intent.getIntExtra("listId", -1));
		// A missing "listId" or "wordId" reads as -1; if no entry is found, nothing is added and
		// the page stays empty.
		WordItem item = dictionary.getWordItem(null, intent.getIntExtra("wordId", -1));
		if (item == null)
			return;
		// Only mode 102 marks an info entry; the default of 100 does not.
		item.setInfoEntry(intent.getIntExtra("mode", 100) == 102);
		session.addWord(item);
	}

	final void refreshNavigation()
	{
		// -1 means there is no neighbour, so each button is disabled at its end of the list.
		previousButton.setEnabled(navigator.previousWordId() != -1);
		nextButton.setEnabled(navigator.nextWordId() != -1);
	}

	public final synchronized boolean isBusy()
	{
		return busy;
	}

	public final boolean isReady()
	{
		return !isFinishing();
	}

	public final synchronized void showProgress()
	{
		// busy is set and cleared under the same lock that isBusy takes, because tests poll it
		// while the page is built.
		busy = true;
		controller.getHandler().sendEmptyMessage(0);
	}

	public final synchronized void hideProgress()
	{
		// busy is cleared before the finish message goes out, so a caller that waits for !isBusy()
		// sees the built page.
		busy = false;
		controller.getHandler().removeMessages(13);
		controller.getHandler().sendEmptyMessage(14);
	}

	public final void showResult(String html, PageRenderer renderer)
	{
		// Set on every result, so any later page that is not the demo clears it.
		skipHistory = renderer instanceof TrialInfoHtmlWriter;
		controller.loadTranslation(html);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// hand the word back: to the word list it came from, or to the catalog at its place
			WordItem item = AppSettings.getCurrentWord();
			// With "dict", result 3 hands the word and its list back to the dictionary tab. A
			// catalog word goes back with "finishUp". Otherwise no result is set.
			if (item != null && getIntent().getBooleanExtra("dict", false))
				setResult(3, new Intent().putExtra("word", item.getWord()).putExtra("listId", item.getListId()));
			else if (item != null && item.getRealListType() == WordListType.eWordListType_Catalog)
				setResult(3, new Intent().putExtra("finishUp", true).putExtra("finishUpWordItem", item));
			finish();
			// BACK is always consumed here and always finishes the page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
