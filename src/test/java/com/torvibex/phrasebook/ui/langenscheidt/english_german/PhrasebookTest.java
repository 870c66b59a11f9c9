/*
 * Robolectric tests of the phrasebook catalog tab: entering sections, the title path, the up, home
 * and back controls, reopening at a path after an article result or a search, and the search
 * dialog. Before each test the sample base is installed, NavHistory is cleared, and the catalog is
 * built as a child of the launched tab screen. The helpers read the words from the adapter, tap
 * rows and then settle, read the title only while it is shown, and look for the next started
 * activity on the catalog first and then on the tab screen.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest
{
	private TabActivity main;
	private BookActivity book;
	private ListView list;

	@Before
	public void start() throws Exception
	{
		Host.installBase();
		// Cleared through a static call, so levels saved by an earlier test do not carry into this
		// one.
		NavHistory.clearHistory();
		main = Host.launch().get();
		book = Host.child(BookActivity.class, main, new Intent()).get();
		list = (ListView) book.findViewById(R.id.listGrid);
	}

	private List<String> rows()
	{
		List<String> rows = new ArrayList<>();
		// Reads the adapter, not the drawn rows, so every entry counts.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((WordItem) list.getAdapter().getItem(i)).getWord());
		return rows;
	}

	private void tap(int position)
	{
		list.performItemClick(null, position, position);
		// Settling on a condition that is already true serves only to let pending work run before
		// the next check.
		Host.settle(() -> true);
	}

	private String title()
	{
		TextView title = (TextView) book.findViewById(R.id.text_title);
		// A hidden title reads as empty, which is how the top level appears.
		return title.getVisibility() == View.VISIBLE ? title.getText().toString() : "";
	}

	private IntentForResult started()
	{
		IntentForResult next = shadowOf(book).getNextStartedActivityForResult();
		// An article may be started by the catalog itself or through the tab screen, so both are
		// checked, in that order.
		return next != null ? next : shadowOf(main).getNextStartedActivityForResult();
	}

	/** The word laid over an image button */
	private TextView word(int button)
	{
		// The button and its word share a parent, and the word is the parent's second child.
		return (TextView) ((ViewGroup) book.findViewById(button).getParent()).getChildAt(1);
	}

	@Test
	public void theButtonsShowTheirWordsBelowTheActionBarAndTheWordGoesWithItsButton()
	{
		tap(1); // Travel
		View up = book.findViewById(R.id.btn_up);
		assertEquals("Back", word(R.id.btn_up).getText().toString());
		// The word takes its button's width, and the button sits below the action bar.
		assertEquals(up.getWidth(), word(R.id.btn_up).getWidth());
		assertTrue(up.getWidth() > 0);
		int[] at = new int[2];
		up.getLocationInWindow(at);
		assertTrue(at[1] >= book.getActionBar().getHeight());

		up.performClick();
		Host.settle(() -> true);
		// At the top level the Back button is gone and its word shrinks to width 0, while Search
		// keeps its word.
		assertEquals(View.GONE, up.getVisibility());
		assertEquals(0, word(R.id.btn_up).getWidth());
		assertEquals("Search", word(R.id.serachTop).getText().toString());
		assertTrue(word(R.id.serachTop).getWidth() > 0);
	}

	@Test
	public void sectionsOpenWithTheirPathAndAPhraseOpensItsArticle()
	{
		// The top level has two sections, no title and no home button.
		assertEquals(Arrays.asList("Greetings", "Travel"), rows());
		assertEquals("", title());
		assertEquals(View.GONE, book.homeButton.getVisibility());

		tap(1);
		assertEquals(Arrays.asList("At the hotel", "Where is the station?", "I need a room."), rows());
		assertEquals("Travel", title());
		assertEquals(View.VISIBLE, book.homeButton.getVisibility());
		assertEquals(View.VISIBLE, book.upButton.getVisibility());
		tap(0);
		assertEquals(Arrays.asList("I have a reservation.", "Where is the lift?"), rows());
		// The title joins the levels with a right arrow.
		assertEquals("Travel \u2192 At the hotel", title());

		tap(0);
		IntentForResult next = started();
		// A phrase opens an article with request code 201, and its page holds the German text.
		assertEquals(201, next.requestCode);
		assertEquals(TranslateActivity.class.getName(), next.intent.getComponent().getClassName());
		TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, next.intent).setup().get();
		WebView web = (WebView) article.findViewById(R.id.web);
		assertTrue(Host.settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Reservierung"));
	}

	@Test
	public void upHomeAndBackFollowTheNavigationStack()
	{
		tap(1);
		tap(0);
		book.upButton.performClick();
		assertEquals("Travel", title());
		book.upButton.performClick();
		assertEquals("", title());
		Host.settle(() -> true);
		// Going up to the top selects Travel (row 1), the section it was left from.
		assertEquals(1, list.getSelectedItemPosition());
		// Up at the top level leaves the list as it is.
		book.upButton.performClick();
		assertEquals(Arrays.asList("Greetings", "Travel"), rows());

		// a section opened after going back replaces the levels left
		tap(0);
		assertEquals("Greetings", title());
		book.upButton.performClick();
		assertEquals("", title());

		tap(1);
		tap(0);
		// Home jumps straight to the top level and hides itself.
		book.homeButton.performClick();
		assertEquals("", title());
		assertEquals(View.GONE, book.homeButton.getVisibility());

		tap(1);
		tap(0);
		// Back goes up one level per press; only at the top level does it finish the catalog.
		book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Travel", title());
		book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", title());
		assertFalse(book.isFinishing());
		book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(book.isFinishing());
	}

	@Test
	public void anArticleResultOrASavedPathReopensTheCatalogThere()
	{
		tap(1);
		tap(1);
		// Row 1 under Travel is a phrase, so the second tap starts an article and leaves a saved
		// stack behind.
		assertTrue(NavHistory.hasHistory());
		TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, started().intent).setup().get();
		Host.settle(() -> true);
		// The catalog is sent home while the article is open; the article's back result carries
		// its path.
		book.homeButton.performClick();
		article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent result = shadowOf(article).getResultIntent();
		book.onActivityResult(201, shadowOf(article).getResultCode(), result);
		// Handling the article result clears the saved stack.
		assertFalse(NavHistory.hasHistory());
		// the tab host hands it to the catalog (TabActivity.finishUp), which Robolectric's host does not reach
		book.handleResult(result);
		Host.settle(() -> true);
		assertEquals("Travel", title());
		// The catalog reopens at Travel with row 1 selected.
		assertEquals(1, list.getSelectedItemPosition());

		// a search's section result; TabActivity.openPath hands the path to the catalog as below
		Intent path = new Intent().putIntegerArrayListExtra("path", new ArrayList<>(Arrays.asList(1, 0)));
		book.onActivityResult(200, Activity.RESULT_OK, path);
		book.onNewIntent(path);
		// The path is given as a result and as a new intent and is then reloaded, after which the
		// catalog shows At the hotel under Travel.
		book.reload(true);
		assertEquals("Travel \u2192 At the hotel", title());
		assertEquals(Arrays.asList("I have a reservation.", "Where is the lift?"), rows());
	}

	@Test
	public void searchButtonStaysDisabledForBlankTextAndSearchesTheCatalog()
	{
		book.findViewById(R.id.serachTop).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input_text);
		// OK starts out disabled and stays disabled for text made only of spaces.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		input.setText("   ");
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		input.setText("hotel");
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(() -> true);

		IntentForResult next = started();
		// The search starts for a result with code 200 as a WILL_CARD search in list 2, carrying
		// the typed word.
		assertEquals(200, next.requestCode);
		assertEquals("hotel", next.intent.getStringExtra("word"));
		assertEquals(SearchMode.WILL_CARD.name(), next.intent.getStringExtra("type"));
		assertEquals(2, next.intent.getIntExtra("listId", -1));
	}
}
