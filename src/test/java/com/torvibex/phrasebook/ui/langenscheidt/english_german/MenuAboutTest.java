/*
 * Robolectric tests of the main screen's information menu and the pages it opens. Before each test
 * the sample base is installed and the tab screen launched. openMenu() clicks the info item, idles
 * the looper and returns the list dialog it shows; the tests click its rows and check the intents
 * the main screen starts. The about screen and an info article are built from those intents and
 * checked through the HTML last loaded into their web views.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.torvibex.phrasebook.Items.ListItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAboutTest
{
	private TabActivity main;

	@Before
	public void start() throws Exception
	{
		Host.installBase();
		main = Host.launch().get();
	}

	private AlertDialog openMenu()
	{
		// The assertion holds only if the main screen handled the menu item.
		assertTrue(shadowOf(main).clickMenuItem(TabActivity.MENU_INFO));
		shadowOf(main.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String page(WebView web)
	{
		// Reads the HTML passed in the web view's last data load, the only way these tests read a
		// page.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theMenuListsFeedbackNewsBooksAndInfoEntriesAndEachDoesWhatItSays()
	{
		AlertDialog menu = openMenu();
		ListAdapter adapter = menu.getListView().getAdapter();
		// Five rows in a fixed order; the positions clicked below rely on it: 0 feedback, 1 news,
		// 2 phrasebook, 3 about.
		assertEquals(5, adapter.getCount());
		String[] texts = { "Feedback", "News", "Phrasebook", "About this phrasebook", "Pronunciation" };
		for (int i = 0; i < texts.length; i++)
			assertEquals(texts[i], ((ListItem) adapter.getItem(i)).getText());

		// feedback: the publisher's page in the browser
		shadowOf(menu).clickOnItem(0);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.publisher.example/zumtitel/978-3-468-92055-4", browser.getDataString());

		// news: the dialog whose buttons each open their page and close it
		String[] pages = { "http://www.facebook.com/example.publisher", "http://www.twitter.com/examplepublisher",
				"http://www.publisher.example/Newsletter/110" };
		int[] buttons = { R.id.btn_facebook, R.id.btn_twitter, R.id.btn_feed };
		// The menu is opened anew for each button because each button click closes the news
		// dialog.
		for (int i = 0; i < buttons.length; i++)
		{
			shadowOf(openMenu()).clickOnItem(1);
			AlertDialog news = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(news.isShowing());
			news.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], shadowOf(main).getNextStartedActivity().getDataString());
			assertFalse(news.isShowing());
		}

		// the books label opens the about page
		openAbout();
	}

	@Test
	public void anInfoItemOpensItsArticle()
	{
		shadowOf(openMenu()).clickOnItem(3);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Row 3 opens an article screen for a result in mode 102.
		assertEquals(102, intent.getIntExtra("mode", 0));

		TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		Host.settle(() -> shadowOf(article.webView).getLastLoadDataWithBaseURL() != null);
		// Tags are stripped so that the heading and the first line compare as plain text,
		// separated by a newline.
		String text = page(article.webView).replaceAll("<[^>]*>", "");
		assertTrue(text, text.contains("About this phrasebook\nEnglish-German phrases for travel"));
	}

	/**
	 * Opens the about screen through menu row 2, builds it from the started intent and waits for
	 * its web view to load.
	 */
	private AboutActivity openAbout()
	{
		shadowOf(openMenu()).clickOnItem(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		Host.settle(() -> shadowOf(about.webView).getLastLoadDataWithBaseURL() != null);
		return about;
	}

	@Test
	public void theAboutPageShowsVersionsRegistrationStateSupportAndArticleCount()
	{
		AboutActivity about = openAbout();
		String html = page(about.webView);
		// These checks cover the product name, the app and database versions, the registration
		// state, the support link and the entry count.
		assertTrue(html, html.contains("Langenscheidt Phrasebook English-German"));
		assertTrue(html, html.contains("Version 1.0<BR>"));
		assertTrue(html, html.contains("Database version 1.0<BR>"));
		assertTrue(html, html.contains("Unregistered version"));
		assertTrue(html, html.contains("<a href=\"http://support.publisher.example\">"));
		assertTrue(html, html.contains("Entries: 2500"));
	}

	@Test
	public void anHttpLinkOfTheAboutPageOpensTheBrowser()
	{
		AboutActivity about = openAbout();
		// The client takes over an http link (returns true) and opens it in a browser with the
		// escape decoded, so %20 becomes a space.
		assertTrue(shadowOf(about.webView).getWebViewClient().shouldOverrideUrlLoading(about.webView,
				"http://support.publisher.example/a%20b"));
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://support.publisher.example/a b", browser.getDataString());
	}
}
