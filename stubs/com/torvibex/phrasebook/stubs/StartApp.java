// The start runner: starts the app under Robolectric as a phone's launcher would and prints the main screen.
package com.torvibex.phrasebook.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.BookActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.ScreenTab;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher would and prints what the main screen shows.
 * Run it with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dnobase=true starts it with no base installed.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		if (!Boolean.getBoolean("nobase"))
			Host.installBase();
		TabActivity main = Host.launch().get();
		Intent next = shadowOf(main).peekNextStartedActivity();
		if (next != null)
		{
			System.out.println("The app opened: " + next.getComponent().getShortClassName());
			return;
		}
		System.out.println("== " + main.getTitle());
		StringBuilder line = new StringBuilder("Tabs:");
		String shown = main.getTabHost().getCurrentTabTag();
		for (ScreenTab tab : ScreenTab.values())
			line.append(tab.name().equals(shown) ? " [" + tab + "]" : "  " + tab + " ");
		System.out.println(line);
		BookActivity catalog = Host.child(BookActivity.class, main, new Intent()).get();
		ListAdapter list = ((ListView) catalog.findViewById(R.id.listGrid)).getAdapter();
		for (int i = 0; i < list.getCount(); i++)
		{
			WordItem item = (WordItem) list.getItem(i);
			System.out.println("  " + item.getWord() + (item.isSection() ? "  >" : ""));
		}
	}
}
