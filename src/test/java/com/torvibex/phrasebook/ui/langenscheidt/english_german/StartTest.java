/*
 * Checks what the main screen does at launch, depending on whether a base is installed. With one
 * it shows the tabs and the catalog sections. Without one it starts LoadBase. Sound settings
 * stored in preferences are read back into AppSettings.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void withBaseTheMainScreenShowsTheTabsAndTheCatalogSections() throws Exception
	{
		Host.installBase();
		TabActivity main = Host.launch().get();

		// With a base no other screen is started at launch, and the catalog tab is current.
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertEquals(ScreenTab.catalog.name(), main.getTabHost().getCurrentTabTag());
		main.selectTab(ScreenTab.favorites.name());
		assertEquals(2, main.getTabHost().getCurrentTab());

		ListView list = (ListView) Host.child(BookActivity.class, main, new Intent()).get().findViewById(R.id.listGrid);
		assertEquals("Greetings", ((WordItem) list.getAdapter().getItem(0)).getWord());
		assertEquals("Travel", ((WordItem) list.getAdapter().getItem(1)).getWord());
	}

	@Test
	public void theStoredSoundBaseChoiceIsReadAgainAtStart() throws Exception
	{
		Host.installBase();
		// The values are written into the Settings preferences before launch, so only the start
		// can have loaded them into AppSettings.
		RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
				.putBoolean("SoundBase", true).putInt("StorageSound", 2).commit();
		Host.launch().get();

		assertTrue(AppSettings.isSoundBase());
		assertEquals(2, AppSettings.getStorageSound());
	}

	@Test
	public void withoutBaseTheAppOpensTheBaseLoadingScreen()
	{
		TabActivity main = Host.launch().get();

		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoadBase.class.getName(), next.getComponent().getClassName());
		// LoadBase is started for a result, and the tab host is left with no current tab tag.
		assertNull(main.getTabHost().getCurrentTabTag());
	}
}
