/*
 * Robolectric tests of the kept word lists: favourites added by long press from the dictionary and
 * catalog tabs, and the history filled by opening articles. Every test calls start() first, which
 * installs the sample base and launches the tab screen. The helpers then build child tab
 * activities through the host stub, drive list clicks and dialogs, and run the main looper with
 * idle() before reading any view. The drawn rows are compared with the session's WordHistory
 * lists. One test builds a fresh DictionaryController to check that both lists are written out and
 * read back, and the last test checks how many entries each list keeps.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.WordHistory;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepWordsTest
{
	/**
	 * Controller of the launched tab screen, kept so a test can pause it; main is the activity it
	 * holds.
	 */
	private ActivityController<TabActivity> app;
	private TabActivity main;

	/**
	 * Reaches the shared DictionaryController through the main screen's application object, so it
	 * works only after start().
	 */
	private DictionaryController session()
	{
		return ((LaunchApplication) main.getApplication()).getSession();
	}

	/**
	 * Moves the paused main looper 300 ms ahead, so posted list refreshes and dialog actions take
	 * effect before a view is read.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private void start() throws Exception
	{
		Host.installBase();
		app = Host.launch();
		main = app.get();
	}

	/** Long press, then "Add to favourites" in the word menu */
	private static void addToFavourites(ListView list, int position)
	{
		// the long press is taken, so no item click follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
		// The long press shows the word menu as the newest dialog; its row 0 must read Add to
		// favourites before it is clicked.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Add to favourites", menu.getListView().getAdapter().getItem(0));
		shadowOf(menu).clickOnItem(0);
	}

	/** Adds house from the dictionary tab and the section "At the hotel" and its phrase from the catalog */
	private void addThree()
	{
		// Position 3 of the dictionary list is house. The order of additions matters because
		// favourites show newest first, so the list ends up as phrase, section, house.
		DictionaryActivity dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		idle();
		addToFavourites(dictionary.findViewById(R.id.listGrid), 3);
		BookActivity book = Host.child(BookActivity.class, main, new Intent()).get();
		idle();
		ListView catalog = book.findViewById(R.id.listGrid);
		// Row 1 opens Travel; after idle, row 0 is At the hotel, which is first kept as a section
		// and then opened, so that its row 0, the phrase, can be kept too.
		catalog.performItemClick(null, 1, 1); // Travel
		idle();
		addToFavourites(catalog, 0);
		catalog.performItemClick(null, 0, 0); // At the hotel
		idle();
		addToFavourites(catalog, 0);
	}

	/** Opens the articles of these dictionary words, one after the other, as a tap in the list does */
	private void openArticles(int... positions)
	{
		DictionaryActivity dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		idle();
		ListView list = dictionary.findViewById(R.id.listGrid);
		for (int position : positions)
		{
			// A tap starts the article screen for a result. The screen is built from the recorded
			// intent and waited on until its web view has loaded.
			list.performItemClick(null, position, position);
			Intent intent = shadowOf(dictionary).getNextStartedActivityForResult().intent;
			ActivityController<TranslateActivity> article = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
			assertTrue(Host.settle(() -> shadowOf(article.get().webView).getLastLoadDataWithBaseURL() != null));
			// Pausing, stopping and destroying the article ends its lifecycle as leaving it does,
			// which is when the history is saved.
			article.pause().stop().destroy();
		}
	}

	/**
	 * Reads the drawn children, not the adapter, so only rows the list has laid out count; each
	 * row is title and subtitle joined by " | ".
	 */
	private static List<String> rows(ListView list)
	{
		idle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText());
		return rows;
	}

	/**
	 * Lists the words of a WordHistory in stored order, which the tests below expect to be newest
	 * first.
	 */
	private static List<String> words(WordHistory history)
	{
		List<String> words = new ArrayList<>();
		for (Object item : history.getItems())
			words.add(((WordItem) item).getWord());
		return words;
	}

	/**
	 * Finds an options item by its shown title; an absent title fails the test, with the title as
	 * the message.
	 */
	private static MenuItem menuItem(RoboMenu menu, String title)
	{
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(String.valueOf(menu.getItem(i).getTitle())))
				return menu.getItem(i);
		throw new AssertionError(title);
	}

	/**
	 * Presses the given button of the newest dialog, then idles so the list refresh it posts gets
	 * drawn.
	 */
	private static void confirm(int button)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void favouritesListOpenRemoveAndClearTheKeptWords() throws Exception
	{
		start();
		ActivityController<FavoritesActivity> tab = Host.child(FavoritesActivity.class, main, new Intent());
		FavoritesActivity favourites = tab.get();
		idle();
		// With no favourites yet, the empty message is shown.
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.messageScroll).getVisibility());

		// The tab is paused while words are added on other tabs and resumed after, so the resume
		// is what reloads its list.
		tab.pause();
		addThree();
		tab.resume();
		ListView list = favourites.findViewById(R.id.list);
		assertEquals(View.GONE, favourites.findViewById(R.id.messageScroll).getVisibility());
		// Newest first: the phrase added last heads the list, and house, added first, ends it.
		assertEquals(List.of("I have a reservation. | Phrasebook (Travel → At the hotel → I have a reservation.)",
				"At the hotel | Phrasebook (Travel → At the hotel)", "house | Dictionary English-German"), rows(list));

		list.performItemClick(null, 0, 0);
		IntentForResult opened = shadowOf(favourites).getNextStartedActivityForResult();
		// 201 is the request code for opening an article, as in the history and catalog tests.
		assertEquals(201, opened.requestCode);
		WordItem phrase = (WordItem) opened.intent.getSerializableExtra("item");
		// The phrase's path is Travel (1), At the hotel (0), its first phrase (0).
		assertEquals(List.of(1, 0, 0), phrase.getPath());

		// The favourites tab is selected first so that the section click can be seen switching to
		// the catalog tab.
		main.selectTab(ScreenTab.favorites.name());
		list.performItemClick(null, 1, 1); // the section opens the catalog
		assertEquals(ScreenTab.catalog.name(), main.getTabHost().getCurrentTabTag());

		// A long press on a kept entry asks to remove it; OK drops the section and leaves the
		// other two rows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("I have a reservation. | Phrasebook (Travel → At the hotel → I have a reservation.)",
				"house | Dictionary English-German"), rows(list));

		// The menu is created and then prepared; the clear item shows only while the list has
		// entries.
		RoboMenu menu = new RoboMenu(favourites);
		favourites.onCreateOptionsMenu(menu);
		favourites.onPrepareOptionsMenu(menu);
		assertTrue(menuItem(menu, "Clear favorites").isVisible());
		favourites.onOptionsItemSelected(menuItem(menu, "Clear favorites"));
		assertEquals("Remove all entries from your favorites?",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, session().getFavorites().size());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.messageScroll).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Preparing the menu again after the clear hides the item, since the list is now empty.
		favourites.onPrepareOptionsMenu(menu);
		assertFalse(menuItem(menu, "Clear favorites").isVisible());
	}

	@Test
	public void cancellingTheConfirmationKeepsTheFavourites() throws Exception
	{
		start();
		addThree();
		FavoritesActivity favourites = Host.child(FavoritesActivity.class, main, new Intent()).get();
		idle();
		ListView list = favourites.findViewById(R.id.list);

		// Both the single removal and the clear-all are cancelled, so neither the session list nor
		// the drawn rows change.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm(AlertDialog.BUTTON_NEGATIVE);
		RoboMenu menu = new RoboMenu(favourites);
		favourites.onCreateOptionsMenu(menu);
		favourites.onOptionsItemSelected(menuItem(menu, "Clear favorites"));
		confirm(AlertDialog.BUTTON_NEGATIVE);

		assertEquals(List.of("I have a reservation.", "At the hotel", "house"), words(session().getFavorites()));
		assertEquals(3, rows(list).size());
	}

	@Test
	public void historyListsOpenedArticlesNewestFirstWithoutRepeats() throws Exception
	{
		start();
		openArticles(3, 0, 4, 3); // house, apple, thank you, house again

		// The history opens from the main menu for a result with code 201, and its screen is built
		// from that intent.
		shadowOf(main).clickMenuItem(TabActivity.MENU_HISTORY);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(201, request.requestCode);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, request.intent).setup().get();
		idle();
		ListView list = history.getListView();
		// house, opened twice, shows once, at the top, by its last opening; apple, opened first,
		// comes last.
		assertEquals(List.of("house | Dictionary English-German", "thank you | Dictionary English-German",
				"apple | Dictionary English-German"), rows(list));

		list.performItemClick(null, 1, 1);
		WordItem opened = (WordItem) shadowOf(history).getNextStartedActivityForResult().intent.getSerializableExtra("item");
		assertEquals("thank you", opened.getWord());
		// thank you was tapped at dictionary position 4 and carries word id 4.
		assertEquals(4, opened.getWordId());

		RoboMenu menu = new RoboMenu(history);
		history.onCreateOptionsMenu(menu);
		history.onOptionsItemSelected(menuItem(menu, "Clear history"));
		assertEquals(0, session().getHistory().size());
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
		// Clearing empties the session list, shows a toast and finishes the history screen.
		assertTrue(history.isFinishing());
	}

	@Test
	public void bothListsAreThereAgainWhenTheAppStartsAgain() throws Exception
	{
		start();
		addThree();
		app.pause(); // the main screen saves them as the article page comes up
		openArticles(0, 3); // each article page saves the history as it leaves

		// A fresh controller, initialized from the host context, reads both lists back from what
		// was saved; start(false, false) must report success.
		DictionaryController again = new DictionaryController();
		again.initialize(Host.context());
		assertTrue(again.start(false, false));

		assertEquals(List.of("I have a reservation.", "At the hotel", "house"), words(again.getFavorites()));
		// The phrase's path and the section flag both survive the round trip.
		assertEquals(List.of(1, 0, 0), again.getFavorites().get(0).getPath());
		assertTrue(again.getFavorites().get(1).isSection());
		// openArticles(0, 3) opened apple and then house, so house is the newest.
		assertEquals(List.of("house", "apple"), words(again.getHistory()));
		assertEquals(3, again.getHistory().get(0).getWordId());
	}

	@Test
	public void historyKeepsTheNewestFiftyAndFavouritesTheNewestHundred() throws Exception
	{
		start();
		// The same 101 items go into both lists; moveToFront puts each one at index 0, so w100
		// ends up first.
		for (WordHistory list : new WordHistory[] { session().getHistory(), session().getFavorites() })
			for (int i = 0; i < 101; i++)
			{
				WordItem item = new WordItem();
				item.setWord("w" + i);
				item.setListId(0);
				item.setWordId(i);
				list.moveToFront(item);
			}

		// History keeps 50 entries, w100 down to w51, dropping w0 to w50; favourites keep 100,
		// w100 down to w1, dropping only w0.
		assertEquals(50, session().getHistory().size());
		assertEquals("w100", session().getHistory().get(0).getWord());
		assertEquals("w51", session().getHistory().get(49).getWord());
		assertEquals(100, session().getFavorites().size());
		assertEquals("w1", session().getFavorites().get(99).getWord());
	}
}
