package com.torvibex.phrasebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.dictionary.WordListType;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.LaunchApplication;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchMode;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TabActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateActivity;

import java.util.ArrayList;

/**
 * Helpers shared by the screens: intents, links, menus, messages, typeface, language and licence state.
 */
public final class AppHelper
{
	/**
	 * Null until init is called; set it with the application context so no activity is kept alive
	 * by this field.
	 */
	private static Context context;
	private static Typeface typeface;

	private AppHelper()
	{
	}

	public static void init(Context applicationContext)
	{
		context = applicationContext;
	}

	public static Context getContext()
	{
		return context;
	}

	/**
	 * @return the application's language as a packed language code
	 */
	public static int currentLanguage()
	{
		return AppSettings.getLanguage().getPackedCode();
	}

	public static Language getLanguage()
	{
		return AppSettings.getLanguage();
	}

	/**
	 * @return the language of a style as the lists' language pairs name it: the engine gives packed codes
	 */
	public static int mapLanguage(int language)
	{
		// Returned unchanged, as the engine and the lists both use packed codes.
		return language;
	}

	/**
	 * @return the number of characters before the terminating zero
	 */
	public static int countChars(char[] chars)
	{
		int count = 0;
		// Stops at the first zero, or at the array's end when there is none: {'a','b',0,'x'} gives
		// 2.
		while (count < chars.length && chars[count] != 0)
			count++;
		return count;
	}

	public static synchronized Typeface getTypeface(Context context)
	{
		// Loaded once and shared; the method is synchronized so two first calls do not both read
		// the asset.
		if (typeface == null)
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
		return typeface;
	}

	/**
	 * @return TRUE when the menu key is to be swallowed (a long press)
	 */
	public static boolean isMenuKey(KeyEvent event)
	{
		// A null event counts as no long press.
		return event != null && event.isLongPress();
	}

	/**
	 * Intent of the article page for an entry.
	 *
	 * @param word		text of the entry, if known
	 * @param listId	list of the entry
	 * @param wordId	index of the entry at the list's current level
	 * @param mode		100 for an entry of a word list, 102 for an additional information entry
	 */
	public static Intent createIntent(Context context, String word, int listId, int wordId, int mode)
	{
		return new Intent(context, TranslateActivity.class).putExtra("word", word).putExtra("listId", listId)
				.putExtra("wordId", wordId).putExtra("mode", mode);
	}

	public static void openWord(Activity activity, WordItem item)
	{
		// Mode 100 marks an entry of a word list; the result comes back to the activity with
		// request code 201.
		Intent intent = createIntent(activity, item.getWord(), item.getListId(), item.getWordId(), 100);
		intent.putExtra("item", item);
		activity.startActivityForResult(intent, 201);
	}

	/**
	 * @return the search result as the entry of the list that really holds it; other items as they are
	 */
	public static WordItem resolveWord(Dictionary dictionary, WordItem item)
	{
		if (item.getRealListType() != WordListType.eWordListType_RegularSearch)
			return item;
		// This moves the engine to the real list, so the item must be read before the search list
		// is selected again.
		int index = dictionary.followLink(item.getRealListId(), dictionary.getRealGlobalIndex(item.getWordId()),
				NavAction.eGoToWord.ordinal());
		WordItem real = dictionary.getWordItem(null, index);
		// Selects the search list again, so the caller's list stays current.
		dictionary.restorePosition(item.getListId());
		return real;
	}

	/**
	 * Opens the catalog tab at a path.
	 */
	public static void openPath(Activity activity, ArrayList path)
	{
		// Other activities ignore the request.
		if (activity instanceof TabActivity)
			((TabActivity) activity).openPath(path);
	}

	public static void startSearch(Activity activity, EditText input, SearchMode mode, int listId)
	{
		Intent intent = new Intent(activity, SearchActivity.class).putExtra("word", input.getText().toString())
				.putExtra("type", mode.name()).putExtra("listId", listId);
		// The result comes back with request code 200.
		activity.startActivityForResult(intent, 200);
	}

	public static void openUrl(Activity activity, String url)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			// With no app to open the link, the address is shown instead.
			showMessage(activity, url);
		}
	}

	public static void setupWebView(Activity activity, WebView webView)
	{
		webView.setWebViewClient(new WebViewClient());
	}

	public static void showMessage(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the menu of a long-pressed word: add it to the favourites.
	 */
	public static void showWordMenu(Activity activity, DictionaryController controller, WordItem item)
	{
		new AlertDialog.Builder(activity).setTitle(item.getWord())
				.setItems(new CharSequence[] { activity.getString(R.string.favorites_add) },
						new WordMenuListener(controller, item))
				.show();
	}

	/**
	 * @return the code that identifies this device on registration
	 */
	public static String getDeviceCode(Activity activity)
	{
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id is treated as an empty string. The mask makes the hash unsigned: -1 gives
		// "FFFFFFFF", not sixteen digits.
		String hex = Long.toHexString((id == null ? "" : id).hashCode() & 0xffffffffL).toUpperCase();
		// Left-pads to eight digits: "1F" becomes "0000001F".
		return ("00000000" + hex).substring(hex.length());
	}

	public static boolean isTrial(Context context)
	{
		return context.getPackageName().endsWith(".trial");
	}

	/**
	 * @return TRUE for a build that can only be bought, not registered
	 */
	public static boolean isInactive(Context context)
	{
		return context.getPackageName().endsWith(".noreg");
	}

	/**
	 * @return TRUE when the base's engine reports it registered
	 */
	public static boolean isRegistered(Context context)
	{
		Dictionary dictionary = ((LaunchApplication) context.getApplicationContext()).getSession().getEngine();
		// With no engine the base counts as not registered.
		return dictionary != null && dictionary.getListManager().isDictionaryRegistered();
	}

	/**
	 * @return TRUE when a stored serial is to be activated again from time to time
	 */
	public static boolean isActivationRequired(Context context)
	{
		// Every build except the trial one.
		return !isTrial(context);
	}
}
