/*
 * Drives the article page end to end under Robolectric. Each test installs the sample base and
 * launches the tab host, then clicks an entry in the dictionary or catalog tab. Robolectric only
 * records the intent that the click started, so the test builds the TranslateActivity from that
 * intent itself. The page's HTML is read from the shadow web view's last loadDataWithBaseURL call.
 * Taps on links are simulated by passing URLs, scraped from that HTML by regex, to the web view
 * client's shouldOverrideUrlLoading. After every navigation, loaded() waits for the new HTML and
 * fires onPageFinished. startDictionary must run first, because it sets main, which session() and
 * pick() read.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The article page: a word opened from the dictionary, the catalog or a link, its picture and sound,
 * the links of the page, previous/next, home and done.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest
{
	/**
	 * Tab host started by startDictionary; activities started from its child tabs are recorded on
	 * its shadow.
	 */
	private TabActivity main;
	/**
	 * Held in a field so that tearDown can unregister it from ShadowAudioTrack's listener list
	 * even when the sound test fails partway.
	 */
	private ShadowAudioTrack.OnAudioDataWrittenListener audio;

	@After
	public void tearDown()
	{
		// Null in every test except the sound test, which is the only one that registers a
		// listener.
		if (audio != null)
			ShadowAudioTrack.removeAudioDataListener(audio);
	}

	private DictionaryController session()
	{
		// The application-wide controller whose history, engine and data engine the tests inspect;
		// the cast requires the application class to be LaunchApplication.
		return ((LaunchApplication) main.getApplication()).getSession();
	}

	/** The app started on the sample base, its dictionary tab showing the English-German words */
	private DictionaryActivity startDictionary() throws Exception
	{
		Host.installBase();
		main = Host.launch().get();
		DictionaryActivity words = Host.child(DictionaryActivity.class, main, new Intent()).get();
		ListView list = (ListView) words.findViewById(R.id.listGrid);
		// Six words is the size of the English list of the sample base; the tests pick positions 0
		// to 5 from it.
		assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		return words;
	}

	/** Picks an entry of the dictionary tab and opens the article page that the pick starts */
	private TranslateActivity pick(DictionaryActivity words, int position)
	{
		ListView list = (ListView) words.findViewById(R.id.listGrid);
		// The position also serves as the row id, and no row view is passed.
		list.performItemClick(null, position, position);
		// The tab runs inside main, so the article it starts is recorded on main's shadow rather
		// than on the tab's.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		// Null as the previous HTML means that any loaded page counts.
		loaded(page, null);
		return page;
	}

	private static ShadowWebView web(TranslateActivity page)
	{
		return shadowOf(page.webView);
	}

	private static String html(TranslateActivity page)
	{
		// Throws NullPointerException if nothing has been loaded yet; loaded() checks for null
		// before calling this.
		return web(page).getLastLoadDataWithBaseURL().data;
	}

	/** Waits for a page other than the one given, then lets the web view report it finished as it would */
	private static String loaded(TranslateActivity page, String before)
	{
		// Comparing with before tells the new page apart from the one shown before the navigation;
		// the page must also no longer be busy.
		assertTrue(Host.settle(() -> web(page).getLastLoadDataWithBaseURL() != null
				&& !html(page).equals(before) && !page.isBusy()));
		// The shadow never fires onPageFinished itself, so it is fired here with the page's base
		// URL; the done button depends on it.
		web(page).getWebViewClient().onPageFinished(page.webView, "fake:/translation");
		return html(page);
	}

	private static boolean tap(TranslateActivity page, String url)
	{
		// True means the page handled the URL itself instead of letting the web view load it.
		return web(page).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
	}

	private static String find(String regex, String html)
	{
		Matcher m = Pattern.compile(regex).matcher(html);
		// Fails with the regex as the message; every pattern passed in needs a capturing group,
		// because group 1 is returned.
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** What the page's script go(w, l) opens for the word w */
	private static String wordUrl(String html, String word)
	{
		// The word goes into the pattern unquoted. Example: with go('Haus',1) and var d=0; in the
		// HTML, the result is dict:/0?lang=1#Haus.
		String lang = find("go\\('" + word + "',(-?\\d+)\\)", html);
		String list = find("var d=(\\d+);", html);
		return "dict:/" + list + "?lang=" + lang + "#" + word;
	}

	@Test
	public void anEntryPickedInTheDictionaryShowsItsArticleAndEntersHistory() throws Exception
	{
		// Position 3 of the English list is house.
		TranslateActivity page = pick(startDictionary(), 3);
		String html = html(page);

		assertTrue(html.contains("<div class='line title'>Phrasebook English: English-German</div>"));
		assertTrue(html.contains("ha\u028As"));
		assertTrue(html.contains("go('Haus',"));
		assertTrue(html.contains("background-color : #FFFF99;"));
		assertTrue(html.contains("window.location='sound:/0?id=1'"));
		// (?s) lets the match span line breaks; the picture's port is whatever the loopback server
		// got.
		assertTrue(html.matches("(?s).*<img [^>]*src=\"http://localhost:\\d+/1\\.jpg\".*"));
		// The newest history entry is the picked word itself.
		WordItem first = (WordItem) session().getHistory().getItems().get(0);
		assertEquals("house", first.getWord());
		assertEquals(3, first.getWordId());
		assertTrue(page.wordReady);
		assertEquals("house", page.getTitle().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePictureIsServedFromTheBaseOverLoopbackAndItsLinkOpensTheFittedImage() throws Exception
	{
		TranslateActivity page = pick(startDictionary(), 3);
		String src = find("src=\"(http://localhost:\\d+/1\\.jpg)\"", html(page));

		// A real HTTP request to the page's picture server on loopback.
		HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
		assertEquals(200, connection.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream())
		{
			in.transferTo(bytes);
		}
		// The served bytes must equal the base's image 1 byte for byte.
		assertArrayEquals(session().getEngine().getImage(1), bytes.toByteArray());
		// the list's picture: the base's 24 px picture fits as it is
		assertFalse(session().getDataEngine().getPicture(1).getBitmap().isRecycled());
		// Asking for image 2 must answer 404.
		HttpURLConnection missing = (HttpURLConnection) new URL(src.replace("/1.jpg", "/2.jpg")).openConnection();
		assertEquals(404, missing.getResponseCode());

		// Tapping the image link starts WebImage with the picture's address in the url extra.
		assertTrue(tap(page, find("window.location='(image:[^']+)'", html(page))));
		Intent shown = shadowOf(page).getNextStartedActivity();
		assertEquals(src, shown.getStringExtra("url"));
		WebImage image = Robolectric.buildActivity(WebImage.class, shown).setup().get();
		assertTrue(shadowOf(image.webView).getLastLoadDataWithBaseURL().data.contains("<img src='" + src + "'/>"));
		ImageLoadCallback bridge = (ImageLoadCallback) shadowOf(image.webView).getJavascriptInterface("ImageBridge");
		// the picture is four times as wide as the screen
		int width = 320;
		// Sets the web view's size directly, without a layout pass: 320 wide, 480 high.
		image.webView.setRight(width);
		image.webView.setBottom(480);
		// On the first report the scale is not yet known, so the call returns false and posts work
		// to the main looper.
		assertFalse(bridge.onImageLoaded(4 * width, 10));
		shadowOf(Looper.getMainLooper()).idle();
		// 320 × 100 / 1280 = 25: the percentage that fits a 1280-wide picture to the 320-wide
		// view, cached per view width.
		assertEquals(25, image.scaleCache.get(width));
		// With the scale cached for width 320, the same report now returns true.
		assertTrue(bridge.onImageLoaded(4 * width, 10));
	}

	@Test
	public void thePictureServerWaitsForTheWholeRequestLineAndAnswersAnotherMethodOnce() throws Exception
	{
		TranslateActivity page = pick(startDictionary(), 3);
		int port = new URL(find("src=\"(http://localhost:\\d+/1\\.jpg)\"", html(page))).getPort();
		try (Socket socket = new Socket("localhost", port))
		{
			// The request line arrives in three pieces 200 ms apart, so the server has to buffer
			// until the whole line is there before it answers.
			for (String part : new String[] { "GE", "T /1.jpg", " HTTP/1.0\r\n\r\n" })
			{
				socket.getOutputStream().write(part.getBytes(StandardCharsets.US_ASCII));
				Thread.sleep(200);
			}
			// readAllBytes returns only when the server closes the connection, so the server must
			// close it after answering.
			String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
			assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK"));
		}
		try (Socket socket = new Socket("localhost", port))
		{
			socket.getOutputStream().write("HEAD /1.jpg HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			// readNBytes stops at end of stream, so exact equality also checks that nothing
			// follows the 404 answer.
			assertEquals("HTTP/1.0 404 ERR\n\n", new String(socket.getInputStream().readNBytes(100), StandardCharsets.US_ASCII));
		}
	}

	@Test
	public void theSoundLinkHandsTheEntrysSamplesToTheAudioTrack() throws Exception
	{
		TranslateActivity page = pick(startDictionary(), 3);
		ByteArrayOutputStream samples = new ByteArrayOutputStream();
		int[] rate = new int[1];
		// The listener is called from the audio track's thread, so the buffer and the rate are
		// written and read under one lock.
		audio = (track, data, format) ->
		{
			synchronized (samples)
			{
				samples.write(data, 0, data.length);
				rate[0] = format.getSampleRate();
			}
		};
		ShadowAudioTrack.addAudioDataListener(audio);

		assertTrue(tap(page, find("window.location='(sound:[^']+)'", html(page))));

		// the base's sound 1: a 0.4 s tone of 16-bit samples at 8000 Hz
		assertTrue(Host.settle(() -> samples.size() >= 6400));
		synchronized (samples)
		{
			// Exactly 6400, so no data was written beyond the one sound.
			assertEquals(6400, samples.size());
			assertEquals(8000, rate[0]);
		}
	}

	@Test
	public void aTappedWordOpensItsEntryInTheOtherDirectionAndItsLinkLeadsBack() throws Exception
	{
		TranslateActivity page = pick(startDictionary(), 3);

		// Haus is at position 4 of the German list (Apfel, danke, guten Morgen, hallo, Haus,
		// Wasser), hence wordId 4 and list id 1.
		assertTrue(tap(page, wordUrl(html(page), "Haus")));
		String haus = loaded(page, html(page));
		assertTrue(haus.contains("go('Das',"));
		assertEquals(1, AppSettings.getCurrentWord().getListId());
		assertEquals(4, page.getIntent().getIntExtra("wordId", -1));

		// The German entry's link leads back to the English house in list 0.
		assertTrue(tap(page, find("window.location='(link:[^']+)'", haus)));
		String house = loaded(page, haus);
		assertTrue(house.contains("go('Haus',"));
		assertEquals(0, AppSettings.getCurrentWord().getListId());

		// a word that no entry has: the page hands it back to the word list
		assertTrue(tap(page, wordUrl(house, "n")));
		assertTrue(Host.settle(page::isFinishing));
		// Result code 2 hands the tapped word back to the list in the word extra.
		assertEquals(2, shadowOf(page).getResultCode());
		assertEquals("n", shadowOf(page).getResultIntent().getStringExtra("word"));
	}

	@Test
	public void aLinkToACatalogPhraseShowsItAndOneToASectionClosesThePageHandingBackTheSectionsPath() throws Exception
	{
		startDictionary();
		BookActivity catalog = Host.child(BookActivity.class, main, new Intent()).get();
		ListView list = (ListView) catalog.findViewById(R.id.listGrid);
		// Position 1 is Travel; opening it replaces the list with its items.
		list.performItemClick(null, 1, 1);
		assertTrue(Host.settle(() -> "I need a room.".equals(((WordItem) list.getAdapter().getItem(2)).getWord())));
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		String html = loaded(page, null);
		// Taken before navigating, because the phrase page replaces this HTML.
		String section = find("window.location='(link:[^']+type=1[^']*)'", html);

		// "I have a reservation.": global index 5, the first phrase of "At the hotel"
		assertTrue(tap(page, find("window.location='(link:[^']+type=0[^']*)'", html)));
		// The type=0 link opens a phrase and keeps the page open; the type=1 link closes it.
		String phrase = loaded(page, html);
		assertTrue(phrase.contains("go('Reservierung',"));
		assertFalse(page.isFinishing());

		assertTrue(tap(page, section));
		assertTrue(page.isFinishing());
		assertEquals(4, shadowOf(page).getResultCode());
		// The path 1, 0 is Travel at catalog position 1, then its section at position 0.
		assertEquals(java.util.Arrays.asList(1, 0), shadowOf(page).getResultIntent().getIntegerArrayListExtra("path"));
	}

	@Test
	public void anInfoEntryShowsItsTableAndHideBlockOffersNoLookupsAndItsLinksJumpOrOpenTheBrowser() throws Exception
	{
		startDictionary();
		// The article is opened from a made intent rather than from a list pick, and the history
		// stays empty.
		Intent intent = AppHelper.createIntent(main, null, 3, 1, 102);
		TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		String html = loaded(page, null);

		assertTrue(html.contains("<a name=\"vowels\">"));
		assertTrue(html.contains("<td"));
		assertTrue(html.contains("onclick=\"MyShowHide('hide-head-1', 'hide-body-1');\""));
		assertTrue(html.contains("id=\"hide-body-1\" style=\"display: none;\""));
		assertFalse(html.contains("go('"));
		assertEquals(0, session().getHistory().getItems().size());

		// A self=true link only jumps to the anchor on the current page; no new HTML is loaded.
		assertTrue(tap(page, "link:/3?id=1&type=0&self=true#vowels"));
		assertEquals("fake:/translation#vowels", web(page).getLastLoadedUrl());
		String address = find("window.location='(http://www[^']+)'", html);
		assertEquals("http://www.example.com/help", address);
		// An http address is handed to the system as ACTION_VIEW instead of being loaded in the
		// page.
		assertTrue(tap(page, address));
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(address, browser.getDataString());
	}

	@Test
	public void previousAndNextStepOverSectionsAndStopAtTheEnds() throws Exception
	{
		DictionaryActivity words = startDictionary();
		TranslateActivity apple = pick(words, 0);
		View previous = apple.findViewById(R.id.btn_prev);
		View next = apple.findViewById(R.id.btn_next);
		// apple is first in its list, so previous is disabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		// house, with picture and sound, then thank you without either
		TranslateActivity house = pick(words, 3);
		// Next from house (3) goes to thank you (4), then to water (5), the last word, where next
		// becomes disabled.
		house.findViewById(R.id.btn_next).performClick();
		String thanks = loaded(house, html(house));
		// Words in go() are URL-encoded.
		assertTrue(thanks.contains("go('sch%C3%B6n',"));
		assertFalse(thanks.contains("sound:"));
		assertFalse(thanks.contains("localhost"));
		house.findViewById(R.id.btn_next).performClick();
		loaded(house, thanks);
		assertEquals(5, house.getIntent().getIntExtra("wordId", -1));
		assertFalse(house.findViewById(R.id.btn_next).isEnabled());
		assertTrue(house.findViewById(R.id.btn_prev).isEnabled());

		// the catalog's Travel: [At the hotel (section), Where is the station?, I need a room.]
		BookActivity catalog = Host.child(BookActivity.class, main, new Intent()).get();
		ListView list = (ListView) catalog.findViewById(R.id.listGrid);
		list.performItemClick(null, 1, 1);
		assertTrue(Host.settle(() -> "Where is the station?".equals(((WordItem) list.getAdapter().getItem(1)).getWord())));
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TranslateActivity station = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		loaded(station, null);
		// Station comes right after a section, so previous is disabled; next reaches the room, the
		// last item.
		assertFalse(station.findViewById(R.id.btn_prev).isEnabled());
		station.findViewById(R.id.btn_next).performClick();
		assertTrue(loaded(station, html(station)).contains("go('Zimmer',"));
		assertFalse(station.findViewById(R.id.btn_next).isEnabled());
		assertTrue(station.findViewById(R.id.btn_prev).isEnabled());
	}

	@Test
	public void homeReturnsToTheCatalogStartAndDoneClosesOnlyALoadedPage() throws Exception
	{
		DictionaryActivity words = startDictionary();
		TranslateActivity page = pick(words, 1);
		page.findViewById(R.id.btn_home).performClick();
		assertTrue(page.isFinishing());
		// Home closes the page with goHome set in its result.
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("goHome", false));

		page = pick(words, 2);
		// Once onPageStarted fires, the page counts as loading, and done is ignored until
		// onPageFinished.
		web(page).getWebViewClient().onPageStarted(page.webView, "fake:/translation", null);
		page.findViewById(R.id.btn_done).performClick();
		assertFalse(page.isFinishing());
		web(page).getWebViewClient().onPageFinished(page.webView, "fake:/translation");
		page.findViewById(R.id.btn_done).performClick();
		assertTrue(page.isFinishing());
		// Closing with done clears the current word.
		assertEquals(null, AppSettings.getCurrentWord());
	}
}
