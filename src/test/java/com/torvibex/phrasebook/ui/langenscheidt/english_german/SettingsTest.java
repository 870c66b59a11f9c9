/*
 * Checks the settings screen opened from the main screen's menu. The font bars change the article
 * and list text sizes, and the taboo checkbox hides or shows an article's taboo block. Each
 * setting is proven by its effect on a freshly opened dictionary tab and article after the
 * settings screens are destroyed, and by what ends up in shared preferences. Preference here is
 * the settings activity class of this package, not android.preference.Preference.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.phrasebook.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private TabActivity main;

	private static void idle()
	{
		// Advances the main looper's clock by 300 ms and runs what falls due, so delayed UI work
		// posted by the screens is done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Opens the settings screen from the main screen's menu */
	private ActivityController<Preference> openSettings()
	{
		// Launches main anew on each call, so the base must be installed or edited before this is
		// called.
		main = Host.launch().get();
		shadowOf(main).clickMenuItem(TabActivity.MENU_SETTINGS);
		ActivityController<Preference> settings = Robolectric.buildActivity(Preference.class,
				shadowOf(main).getNextStartedActivity()).setup();
		idle();
		return settings;
	}

	/** Taps a row of the settings screen */
	private static void tap(Preference settings, int row)
	{
		ListView rows = settings.getListView();
		// No row view is passed; the position doubles as the row id.
		rows.performItemClick(null, row, row);
	}

	private DictionaryActivity dictionaryTab()
	{
		DictionaryActivity dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		idle();
		return dictionary;
	}

	/** Opens the article of a word of the dictionary tab and returns its page */
	private static String article(DictionaryActivity dictionary, int position)
	{
		ListView list = dictionary.findViewById(R.id.listGrid);
		// Tapping a word makes the tab start TranslateActivity for a result; that intent builds
		// the article page here.
		list.performItemClick(null, position, position);
		ActivityController<TranslateActivity> page = Robolectric.buildActivity(TranslateActivity.class,
				shadowOf(dictionary).getNextStartedActivityForResult().intent).setup();
		WebView web = page.get().webView;
		// The page's HTML arrives later, so the settle waits until the WebView has received data.
		assertTrue(Host.settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The HTML is already copied, so the page is torn down before returning.
		page.pause().stop().destroy();
		return html;
	}

	/** @return the style of the page's taboo hide block */
	private static String tabooStyle(String html)
	{
		String block = html.substring(html.indexOf("<DIV class=\"taboo\""));
		// Skips the 7 characters of style=" and stops at the first "> after the block start, so
		// <DIV class="taboo" style="display: none;"> gives display: none;.
		return block.substring(block.indexOf("style=\"") + 7, block.indexOf("\">"));
	}

	@Test
	public void fontBarsSetTheArticleAndListSizes() throws Exception
	{
		Host.installBase();
		ActivityController<Preference> settings = openSettings();
		assertTrue(article(dictionaryTab(), 3).contains("font-size: 130%"));

		tap(settings.get(), 0);
		Intent fontScreen = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(PreferenceFontActivity.class.getName(), fontScreen.getComponent().getClassName());
		ActivityController<PreferenceFontActivity> font = Robolectric.buildActivity(PreferenceFontActivity.class, fontScreen).setup();
		SeekBar articleBar = font.get().findViewById(R.id.seekbar);
		SeekBar listBar = font.get().findViewById(R.id.seekbar_theme);
		// The asserted pairs show the article bar as progress plus 50 percent (80 gives 130, 150
		// gives 200) and the list bar as progress plus 12 sp (10 gives 22, 6 gives 18).
		assertEquals(80, articleBar.getProgress()); // 130 %
		assertEquals(10, listBar.getProgress()); // 22 sp

		articleBar.setProgress(150);
		listBar.setProgress(6);
		WebView preview = font.get().findViewById(R.id.webFontExample);
		// Moving the bars updates the font screen's preview page and sample text at once.
		assertTrue(shadowOf(preview).getLastLoadDataWithBaseURL().data.contains("P {\n font-size: 200%"));
		float sp = font.get().getResources().getDisplayMetrics().scaledDensity;
		// getTextSize is in pixels, so 18 sp is compared as 18 times scaledDensity.
		assertEquals(18 * sp, ((TextView) font.get().findViewById(R.id.text_theme)).getTextSize(), 0.01);

		font.pause().stop().destroy();
		settings.pause().stop().destroy();
		// Both values are in the Settings preferences once the screens are destroyed, and the next
		// dictionary tab and article use them.
		assertEquals(200, Host.context().getSharedPreferences("Settings", 0).getInt("font_size", 0));
		assertEquals(18, Host.context().getSharedPreferences("Settings", 0).getInt("text_size", 0));

		DictionaryActivity dictionary = dictionaryTab();
		String page = article(dictionary, 3);
		assertTrue(page.contains("font-size: 200%"));
		assertFalse(page.contains("font-size: 130%"));
		ListView list = dictionary.findViewById(R.id.listGrid);
		assertEquals(18 * sp, ((TextView) list.getChildAt(0).findViewById(R.id.word)).getTextSize(), 0.01);
	}

	@Test
	public void tabooCheckboxHidesOrShowsTheTabooBlock() throws Exception
	{
		Host.installBase();
		ActivityController<Preference> settings = openSettings();
		PreferenceScreen screen = settings.get().getPreferenceScreen();
		// With taboo in the base the screen has two entries: font size at row 0 and the taboo
		// checkbox at row 1.
		assertEquals(2, screen.getPreferenceCount());
		CheckBoxPreference taboo = (CheckBoxPreference) screen.getPreference(1);
		assertEquals("Hide vulgar words", taboo.getTitle().toString());
		assertFalse(taboo.isChecked());
		// hello has a hide block of class taboo
		assertEquals("display: block;", tabooStyle(article(dictionaryTab(), 2)));

		// Tapping row 1 checks the box, which is stored as taboo_pref in the default shared
		// preferences rather than in Settings.
		tap(settings.get(), 1);
		assertTrue(taboo.isChecked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.context()).getBoolean("taboo_pref", false));
		settings.pause().stop().destroy();
		// With the settings destroyed, the same hello article now renders its taboo block hidden.
		assertEquals("display: none;", tabooStyle(article(dictionaryTab(), 2)));
	}

	@Test
	public void aBaseWithoutTabooOffersNoTabooCheckbox() throws Exception
	{
		File base = Host.installBase();
		String text = new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("\ntaboo\n"));
		// Removing the taboo line from the base file before launch leaves a base without the taboo
		// flag.
		Files.write(base.toPath(), text.replace("\ntaboo\n", "\n").getBytes(StandardCharsets.UTF_8));

		PreferenceScreen screen = openSettings().get().getPreferenceScreen();
		// Without taboo only the Font size entry remains.
		assertEquals(1, screen.getPreferenceCount());
		assertEquals("Font size", screen.getPreference(0).getTitle().toString());
	}
}
