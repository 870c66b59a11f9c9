/*
 * Drives the app's search screen end to end under Robolectric. Each test starts a search the way a
 * screen does: through AppHelper.startSearch, the dictionary tab's search dialog or the catalog
 * tab's search box. It then builds the SearchActivity from the intent the main screen started and
 * reads its rows. A tapped row is checked through the next intent SearchActivity starts or the
 * result it finishes with. The help test installs the LastWebView shadow so the page HelpActivity
 * renders can be read back.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	private TabActivity main;

	/**
	 * Runs before each test, so every test begins with the base installed, an empty navigation
	 * history and a freshly launched main screen in main.
	 */
	@Before
	public void start() throws Exception
	{
		Host.installBase();
		NavHistory.clearHistory();
		main = Host.launch().get();
	}

	/** Starts the search as the app's screens do and lets the engine report it done. */
	private SearchActivity search(String word, SearchMode mode, int list)
	{
		EditText input = new EditText(main);
		input.setText(word);
		AppHelper.startSearch(main, input, mode, list);
		// startSearch starts SearchActivity for a result from main, so its intent is taken from
		// main's shadow rather than built here.
		return open(shadowOf(main).getNextStartedActivityForResult().intent);
	}

	private static SearchActivity open(Intent intent)
	{
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// A search ends in one of two ways: rows arrive in the list adapter, or the activity
		// closes itself, as on no match. The settle waits for either.
		Host.settle(() -> search.getListAdapter() != null || search.isFinishing());
		return search;
	}

	private static List<String> rows(SearchActivity search)
	{
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = search.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((WordItem) adapter.getItem(i)).getWord());
		return rows;
	}

	private static void tap(SearchActivity search, int position)
	{
		// No row view is passed; the position doubles as the row id.
		search.getListView().performItemClick(null, position, position);
	}

	@Test
	public void wildcardFromTheDictionaryTabListsTheWordsAndOpensOne()
	{
		DictionaryActivity dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		((EditText) dictionary.findViewById(R.id.windowInput)).setText("h*");
		dictionary.findViewById(R.id.searchBtn).performClick();
		// Picks the first item of the search dialog's type list; with the pattern h* this lists
		// the two words of the base that start with h.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(200, next.requestCode);

		SearchActivity search = open(next.intent);
		assertEquals(Arrays.asList("hello", "house"), rows(search));
		Dialog wait = ShadowDialog.getLatestDialog();
		// The wait dialog shown during the search must be a ProgressDialog and already dismissed
		// once the rows are in.
		assertTrue(wait instanceof ProgressDialog && !wait.isShowing());
		// Row 1 is house, so the article intent must carry house's WordItem: list 0, word id 3.
		tap(search, 1);
		IntentForResult article = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(201, article.requestCode);
		WordItem item = (WordItem) article.intent.getSerializableExtra("item");
		assertEquals("house", item.getWord());
		assertEquals(0, item.getListId());
		assertEquals(3, item.getWordId());
	}

	@Test
	public void fuzzyAndAnagramFindTheWord()
	{
		assertEquals(Arrays.asList("house"), rows(search("hous", SearchMode.FUZZY, 0)));
		// esuoh is house reversed, so the anagram search matches it; hous lacks one letter and is
		// found by the fuzzy search.
		assertEquals(Arrays.asList("house"), rows(search("esuoh", SearchMode.ANAGRAM, 0)));
	}

	@Test
	public void noMatchSaysSoAndCloses()
	{
		SearchActivity search = search("zzz", SearchMode.WILL_CARD, 0);
		// With no match SearchActivity closes itself without setting an adapter and shows the
		// no_match text as a toast.
		assertTrue(search.isFinishing());
		assertNull(search.getListAdapter());
		assertEquals(main.getString(R.string.no_match), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void operatorCharactersAreSearchedAsText()
	{
		// hello! in list 2 finds Hello!, so the exclamation mark is matched as a plain character
		// and letter case does not matter.
		assertEquals(Arrays.asList("Hello!"), rows(search("hello!", SearchMode.WILL_CARD, 2)));
	}

	@Test
	public void catalogSearchOpensAPhraseAndHandsASectionsPathToTheCatalog()
	{
		BookActivity book = Host.child(BookActivity.class, main, new Intent()).get();
		book.findViewById(R.id.serachTop).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input_text)).setText("the");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(() -> true);
		SearchActivity search = open(shadowOf(main).getNextStartedActivityForResult().intent);
		assertEquals(Arrays.asList("At the hotel", "Where is the lift?", "Where is the station?"), rows(search));
		View section = search.getListAdapter().getView(0, null, search.getListView());
		// Row 0, At the hotel, is a section, and its row view shows flag_icon.
		assertEquals(View.VISIBLE, section.findViewById(R.id.flag_icon).getVisibility());

		tap(search, 2);
		WordItem phrase = (WordItem) shadowOf(search).getNextStartedActivityForResult().intent.getSerializableExtra("item");
		assertEquals("Where is the station?", phrase.getWord());
		// A phrase row opens its article with its catalog path carried in the WordItem, here [1,
		// 1].
		assertEquals(Arrays.asList(1, 1), phrase.getPath());

		// Tapping a section row opens no article: SearchActivity finishes with RESULT_OK and hands
		// the section's path, [1, 0], back in the path extra.
		tap(search, 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(Arrays.asList(1, 0), result.getIntegerArrayListExtra("path"));
	}

	/**
	 * Records in the static last the most recent WebView to load data through loadDataWithBaseURL,
	 * so help() can reach the view HelpActivity creates.
	 */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView
	{
		static WebView last;
		@RealObject
		WebView self;

		@Override
		@Implementation
		protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history)
		{
			// Keeps ShadowWebView's own recording, which help() reads through
			// getLastLoadDataWithBaseURL.
			super.loadDataWithBaseURL(base, data, mime, encoding, history);
			last = self;
		}
	}

	private static String help(Intent intent)
	{
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		// HelpActivity closes itself when the type extra names no known type; null reports that to
		// the caller.
		if (help.isFinishing())
			return null;
		WebView web = LastWebView.last;
		// Reports the page as loaded, then waits until the WebView is attached to a parent before
		// the loaded data is read.
		web.getWebViewClient().onPageFinished(web, "fake:/translation");
		assertTrue(Host.settle(() -> web.getParent() != null));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	@Config(shadows = LastWebView.class)
	public void helpExplainsTheNamedTypeOrAllOfThem()
	{
		String fuzzy = help(new Intent().putExtra("type", SearchMode.FUZZY.name()));
		assertTrue(fuzzy.contains(main.getString(R.string.search_fuzzy_help)));
		assertFalse(fuzzy.contains(main.getString(R.string.search_will_card_help)));
		// the search dialog's help button names no type
		DictionaryActivity dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		dictionary.findViewById(R.id.searchBtn).performClick();
		// The dialog's neutral button opens HelpActivity with no type extra, which must show the
		// help of all three types.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.settle(() -> true);
		Intent none = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), none.getComponent().getClassName());
		String all = help(none);
		assertTrue(all.contains(main.getString(R.string.search_will_card_help)));
		assertTrue(all.contains(main.getString(R.string.search_fuzzy_help)));
		assertTrue(all.contains(main.getString(R.string.search_anagram_help)));
		// SOUNDEX is no SearchMode name, so help() returns null.
		assertNull(help(new Intent().putExtra("type", "SOUNDEX")));
	}
}
