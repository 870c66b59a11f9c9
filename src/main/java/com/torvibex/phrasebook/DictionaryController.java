/*
 * Coordinates the dictionary app's lifetime and its lookups. initialize stores the context and
 * settings and builds the loader; start loads or reuses the word book data and wires the
 * renderers, the image loader and the word lists to one shared handler; shutdown releases them
 * again. Lookups from the UI become Messages (what 12, 13 or 14, with Bundle keys such as
 * "dictId", "position", "word" and "wordId") sent to that handler, while storeWord and
 * loadWordIntoEngine push a chosen word into settings, history and the engine. The dictionary
 * engine is cached lazily in cachedEngine and cleared whenever the data source changes, and
 * favorites and history persist in the "Settings" preferences.
 */
package com.torvibex.phrasebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.jni.engine.Native;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.LoadBase;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateListener;

import java.io.IOException;
import java.util.ArrayList;

public final class DictionaryController {

	/**
	 * Runs a search in the given mode and returns the engine's result. It returns -1 when the mode
	 * is not wildcard, fuzzy or anagram, or when a wildcard search has no dictionary. The progress
	 * indicator is started first in every mode.
	 */
	static int runSearch(Dictionary dictionary, SearchRequest request) {
		request.progress.start();
		String text = request.query;
		int result;
		switch (request.mode) {
		case WILL_CARD:
			if (text != null && text.length() != 0) {
				// escape the operator characters of the search syntax
				String[] operators = { "!", "&", "|", "(", ")" };
				// Each operator gets a % prefix, so "a&b" becomes "a%&b" before it reaches the
				// engine.
				for (String operator : operators) {
					text = text.replace(operator, "%" + operator);
				}
			}
			int dictId = request.dictionaryId;
			String query;
			if (dictionary != null) {
				String converted = dictionary.convertQuery(text, dictId);
				// A dictionary-specific conversion wins; the generic wildcard form is used only
				// when that conversion returns null.
				query = converted != null ? converted : toWildcard(text);
			} else {
				query = toWildcard(text);
			}
			result = dictionary != null ? dictionary.searchWildcard(query) : -1;
			break;
		case FUZZY:
			result = dictionary.searchFuzzy(text);
			break;
		case ANAGRAM:
			result = dictionary.searchAnagram(text);
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	/**
	 * Turns a plain keyword into a contains pattern: "cat" becomes "*cat*", an empty or blank
	 * keyword becomes "*", and a keyword that already holds * or ? is returned unchanged.
	 */
	private static String toWildcard(String keyword) {
		String k = keyword;
		if (k.trim().equals(""))
			k = "*";
		if (k.length() > 0 && k.indexOf('*') == -1 && k.indexOf('?') == -1)
			k = "*" + k + "*";
		return k;
	}

	/**
	 * Builds a what=14 message for the shared handler, with the list id and the word position in
	 * its data Bundle.
	 */
	private Message positionMessage(int dictId, int position) {
		Message message = Message.obtain(handler, 14);
		message.getData().putInt("position", position);
		message.getData().putInt("dictId", dictId);
		return message;
	}

	/**
	 * Builds a what=13 message with the word text, list id and word id; callers pass null for the
	 * word, or -1 for the word id, when only the other is known.
	 */
	private Message wordMessage(String keyword, int listId, int wordId) {
		Message message = Message.obtain(handler, 13);
		message.getData().putString("word", keyword);
		message.getData().putInt("dictId", listId);
		message.getData().putInt("wordId", wordId);
		return message;
	}

	/**
	 * Records the item as the current word and loads it into the engine, without touching history
	 * or the search word; a null item is ignored.
	 */
	static void showItem(DictionaryController controller, WordItem item) {
		if (item != null) {
			AppSettings.setCurrentWord(item);
			controller.loadWordIntoEngine(item);
		}
	}

	/**
	 * Only items with a real word id (not -1) are stored. Settings receive the full word first.
	 * The item's own word is then cut at the first tab, e.g. "house\tHaus" becomes "house", before
	 * the item moves to the front of history and is loaded into the engine.
	 */
	final void storeWord(WordItem item) {
		if (item != null && item.getWordId() != -1) {
			AppSettings.setCurrentWord(item);
			AppSettings.setSearchWord(item.getWord());
			AppSettings.setOrder(item.getOrder());
			WordHistory history_1 = getHistory();
			String word = item.getWord();
			if (word != null) {
				int split = word.indexOf("\t");
				String before_tab = split < 0 ? word : word.substring(0,
						split);
				item.setWord(before_tab);
			}

			history_1.moveToFront(item);
			loadWordIntoEngine(item);
		}
	}

	/**
	 * Does nothing while the translate activity reports busy, so setTranslateActivity must have
	 * been called first. The order matters: the list is selected, a non-empty path is reopened
	 * from a reset state, and only then is the word id selected within it.
	 */
	final synchronized void loadWordIntoEngine(WordItem item) {
		if (!translateActivity.isBusy()) {
			String brand = context
					.getString(R.string.shdd_brand_dictonary);
			// Three brand strings switch the extra flag off; every other brand switches it on.
			if (brand.equals("Northwind") || brand.equals("Contoso")
					|| brand.equals("Fabrikam"))
				AppSettings.setExtraFlag(false);
			else
				AppSettings.setExtraFlag(true);
			Dictionary dic = getEngine();
			dic.selectList(item.getListId());
			ArrayList list_1 = item.getPath();
			if (list_1 != null && !list_1.isEmpty()) {
				dic.resetPath();
				dic.openPath(list_1);
			}
			dic.selectWord(item.getWordId());
		}
	}

	/**
	 * Favorites and history are loaded in start and written in saveState; search results live only
	 * in memory.
	 */
	private WordHistory favorites = new WordHistory(100);
	private WordHistory history = new WordHistory(50);
	private WordHistory searchResults = new WordHistory();
	DictionaryLoader loader;
	private ImageLoader imageLoader;
	Context context;
	PageRenderer demoRenderer;
	WordHtmlRenderer articleRenderer;
	HtmlPageBuilder pageBuilder;
	private TranslateActivity translateActivity;
	/**
	 * Set lazily by getEngine and cleared in start and shutdown, so the next call rereads
	 * dictionary data from the current data source.
	 */
	private Dictionary cachedEngine;
	/**
	 * Receives every message built here, as well as the messages of the word lists registered in
	 * start.
	 */
	private Handler handler = new TranslationHandler(this);
	private SoundPlayer soundPlayer;
	Activity activity;
	WordBookManager dataSource;

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Created on first use and then reused; synchronized so that concurrent callers share one
	 * player.
	 */
	public final synchronized SoundPlayer getSoundPlayer() {
		if (soundPlayer == null)
			soundPlayer = new SoundPlayer(this);
		return soundPlayer;
	}

	/**
	 * Applies the same mode to both the dictionary engine and the info data: the super mode when
	 * the flag is true, the demo mode otherwise. Requires dataSource to be set.
	 */
	private void setRegistrationType(boolean forceRegister) {
		if (forceRegister)
			getEngine().setRegistrationMode(RegistrationState.regSuper.ordinal());
		else
			getEngine().setRegistrationMode(RegistrationState.regDemo.ordinal());
		if (forceRegister)
			dataSource.getInfoData().setRegistrationMode(RegistrationState.regSuper.ordinal());
		else
			dataSource.getInfoData().setRegistrationMode(RegistrationState.regDemo.ordinal());
	}

	/**
	 * Keeps the current activity unless none is set or it is finishing, so a second live activity
	 * does not replace the first; returns this for chaining.
	 */
	public final DictionaryController attach(Activity activity) {
		if (this.activity == null || this.activity.isFinishing())
			this.activity = activity;
		return this;
	}

	public final void sendPosition(int mapId, int position) {
		handler.sendMessage(positionMessage(mapId, position));
	}

	public final void loadImage(int imageId, ImageView view) {
		imageLoader.loadInto(imageId, view);
	}

	/**
	 * Searches the info data, not the dictionary engine, and posts a position message only when
	 * the word is found.
	 */
	public final void lookupWord(int mapId, String word) {
		Dictionary dict = dataSource.getInfoData();
		dict.selectList(mapId);
		int position = dict.findWord(word);
		if (position != -1)
			handler.sendMessage(positionMessage(mapId, position));
	}

	/**
	 * When the link cannot be resolved to a word index (-1), the engine's current path is opened
	 * and returned to the caller as the "path" extra with result code 4, and the given activity
	 * finishes. Otherwise a word message with the resolved index and the link label is posted.
	 */
	public final void openWord(Activity activity, int listId, int wordId, NavAction type, String link) {
		Dictionary dict = getEngine();
		int wordIndex = dict.followLink(listId, wordId, type.ordinal());
		if (wordIndex == -1){
			ArrayList<Integer> path = dict.getPath();
			AppHelper.openPath(this.activity, path);
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("path", path);

			activity.setResult(4, intent);
			activity.finish();
		}
		else {
			Message message = wordMessage(null, listId, wordIndex);
			message.getData().putString("label", link);
			handler.sendMessage(message);
		}

	}

	/**
	 * Must run before start, which uses the loader created here. Pages get a viewport meta header
	 * and the real screen density only on SDK levels above DONUT; older levels get no header and a
	 * density of 1.0.
	 */
	public final void initialize(Context context) {
		this.context = context;
		AppSettings.loadSettings(this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE));
		HtmlPageBuilder.header = Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT
				? "<meta name='viewport' content='target-densitydpi=device-dpi, minimum-scale=0.64, maximum-scale=2.0'/>"
				: "";
		HtmlPageBuilder.density = Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT
				? this.context.getResources().getDisplayMetrics().density
				: 1.0F;
		loader = new DictionaryLoader(this.context);
	}

	public final void loadCache(Handler handler1, boolean challenge) {
		LicenseCheckTask loadTask = new LicenseCheckTask(this, challenge);
		loadTask.execute(new Handler[] { handler1 });
	}

	/**
	 * Posts the item itself as the object of a what=12 message to the shared handler.
	 */
	public final void postWord(WordItem item) {
		Message message1 = Message.obtain(handler, 12, item);
		message1.sendToTarget();
	}

	public final void setTranslateActivity(TranslateActivity activity) {
		translateActivity = activity;
	}

	/**
	 * Ignores a null or blank keyword and a null language code. The code is parsed as a number,
	 * e.g. "49", and mapped to a list index. A non-numeric code is logged and dropped, and an
	 * unknown language (-1) sends nothing. On success the list is selected, a word message with
	 * word id -1 is posted, and the listener, if given, is told.
	 */
	public final void lookupById(TranslateListener listener, String keyword,
			String languageCode) {
		if (keyword != null && !keyword.trim().equals("") && languageCode != null) {
			Dictionary dic = getEngine();

			try {
				int language = Integer.parseInt(languageCode);
				int listId = dataSource.findIndexByLanguage(language);
				if (listId != -1) {

					dic.selectList(listId);
					Message message = wordMessage(keyword, listId, -1);
					handler.sendMessage(message);
					if (listener != null)
						listener.onWordSelected(keyword, listId);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public final void postLoaderTask(Runnable task) {
		imageLoader.post(task);
	}

	public final void sendWordMessage(String word, int listId, int wordId) {
		Message message1 = wordMessage(word, listId, wordId);
		handler.sendMessage(message1);
	}

	/**
	 * Returns true only when data is usable afterwards. With data already loaded and no forced
	 * registration, only the registration mode and settings are reapplied. Otherwise the loader
	 * runs and its error picks the path: a common error opens the load activity, a native error
	 * shows a message on the UI thread and finishes the activity, and success builds everything
	 * below. forceLoad selects the super registration mode.
	 */
	public final boolean start(boolean forceLoad, boolean forceRegister) {
		boolean c = false;
		if (isReady() && (!forceRegister)) {
			setRegistrationType(forceLoad);
			configureEngine();
			c = true;
		} else {
			loader.load();
			switch (loader.getError()) {
			case ERROR_COMMON:
				startLoadActivity();
				break;
			case ERROR_NO:
				// Assigned before setRegistrationType, which reads the info data from it.
				dataSource = loader.getDictionary();
				setRegistrationType(forceLoad);

				configureEngine();
				LineRenderer.init(this.context);

				try {
					getFavorites()
							.load(context.getSharedPreferences("Settings", Context.MODE_PRIVATE),
									"Favorites");
					getHistory()
							.load(context.getSharedPreferences("Settings", Context.MODE_PRIVATE),
									"History");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Both word lists report to the shared handler.
				dataSource.getDictionaryWordList().registerHandler(handler);
				dataSource.getInfoWordList().registerHandler(handler);

				articleRenderer = new WordHtmlRenderer();
				demoRenderer = new TrialInfoHtmlWriter();

				String fallback = context.getString(R.string.shdd_fallback);
				String fallbackSens = context
						.getString(R.string.shdd_fallback_sens);

				// The article renderer replaces the first fallback resource text with the second
				// one.
				articleRenderer.addReplacement(fallback, fallbackSens);

				pageBuilder = new HtmlPageBuilder(dataSource);
				pageBuilder.loadStyles();
				pageBuilder.setRenderer(articleRenderer);
				// The image loader and its thread survive reloads; only its cached bitmaps are
				// dropped.
				if (imageLoader == null)
					imageLoader = new ImageLoader(this);
				else
					imageLoader.clearCache();
				// Forces getEngine to reread dictionary data from the newly loaded source.
				cachedEngine = null;
				c = true;
				break;
			case ERROR_JNI:
				activity.runOnUiThread(new RegisterFailedRunnable(this));
				activity.finish();
				break;
			default:
				break;
			}
		}
		return c;
	}

	public final TranslateActivity getTranslateActivity() {
		return translateActivity;
	}

	/**
	 * Request code 1 identifies the result coming back from the load screen.
	 */
	final void startLoadActivity() {
		Intent intent = new Intent(activity, LoadBase.class);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * A locked item is passed to storeWord as a new WordItem built from it, so the word trimming
	 * and the history move act on that new object.
	 */
	public final void addWord(WordItem item) {
		if (item != null) {
			if (item.isLocked()) {
				WordItem clone = new WordItem(item);
				storeWord(clone);
			} else
				storeWord(item);
		}
	}

	/**
	 * True once start has loaded data, and until shutdown clears it.
	 */
	public final boolean isReady() {
		return dataSource != null;
	}

	/**
	 * Resets the sound flag and stores the display width and the locale language, then reloads
	 * settings, text size and font scale.
	 */
	private void configureEngine() {
		AppSettings.resetSoundFlag();
		AppSettings
				.setExtraInt(((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth());
		AppSettings.setLanguage(Language.fromIsoCode(context
				.getString(R.string.locale)));

		AppSettings.loadSettings(context.getSharedPreferences("Settings", Context.MODE_PRIVATE));
		AppSettings.loadTextSize(context);
		AppSettings.loadFontSizeScale(context);
	}

	public final void reloadStyles() {
		if (pageBuilder != null)
			pageBuilder.loadStyles();
	}

	/**
	 * Returns null while no data source is loaded.
	 */
	public final synchronized Dictionary getEngine() {
		Dictionary dic = null;
		if (cachedEngine == null) {
			if (dataSource == null)
				dic = null;
			else {
				dic = dataSource.getDictionaryData();
				cachedEngine = dic;
			}
		} else
			dic = cachedEngine;
		return dic;
	}

	public final Dictionary getDataEngine() {
		return dataSource.getInfoData();
	}

	public final WordBookManager getData() {
		return dataSource;
	}

	/**
	 * Closes and drops the data source, so isReady becomes false and the next start loads again.
	 * Also stops the image loader thread and resets the native instance count.
	 */
	public final void shutdown() {
		if (dataSource != null) {
			dataSource.closeData();
			dataSource = null;
		}
		cachedEngine = null;
		if (imageLoader != null)
			imageLoader.shutdown();
		Native.resetInstanceCount();
	}

	public final synchronized WordHistory getFavorites() {
		return favorites;
	}

	public final synchronized WordHistory getHistory() {
		return history;
	}

	public final synchronized WordHistory getSearchResults() {
		return searchResults;
	}

	/**
	 * Writes favorites and history under the same keys that start loads them from; an IOException
	 * is logged and the remaining writes are skipped.
	 */
	public final void saveState() {
		try {
			getFavorites().save(context.getSharedPreferences("Settings", Context.MODE_PRIVATE),
					"Favorites");
			getHistory().save(context.getSharedPreferences("Settings", Context.MODE_PRIVATE),
					"History");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
