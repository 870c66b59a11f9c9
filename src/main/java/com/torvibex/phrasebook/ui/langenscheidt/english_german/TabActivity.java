/*
 * Main screen. onCreate binds the application's session and starts loading the base cache with a
 * TabHandler. updateTabs adds the three tabs only while none exists. The catalog helpers switch to
 * the catalog tab and pass the request on when its activity has the expected type. The loading
 * screen's result (request 1) reloads the cache or finishes the activity, and other results are
 * routed by their extras.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.torvibex.phrasebook.DictionaryController;

import java.util.ArrayList;

/**
 * The main screen: starts the session and, once the base is open, shows the catalog, dictionary and
 * favourites tabs; its menu leads to the history, the settings and the info menu.
 */
public class TabActivity extends android.app.TabActivity
{
	// the tabs' own menus (their "clear" items are 1) get these items too
	static final int MENU_INFO = 11;
	static final int MENU_HISTORY = 12;
	static final int MENU_SETTINGS = 13;
	/**
	 * One group id for the three items lets onPrepareOptionsMenu enable or disable them together.
	 */
	private static final int MENU_GROUP = 1;

	DictionaryController session;
	private final Handler handler = new TabHandler(this);

	static String buildTitle(AboutActivity activity)
	{
		return activity.getString(R.string.app_name);
	}

	/**
	 * Builds the tabs once the base is open.
	 */
	static void updateTabs(TabActivity activity)
	{
		// A null current tag means no tab has been added yet, so repeated calls add the tabs only
		// once.
		if (activity.getTabHost().getCurrentTabTag() == null)
		{
			activity.addTab(ScreenTab.catalog, R.string.shdd_menu_books, BookActivity.class);
			activity.addTab(ScreenTab.dictionary, R.string.shdd_menu_dict, DictionaryActivity.class);
			activity.addTab(ScreenTab.favorites, R.string.shdd_menu_favorites, FavoritesActivity.class);
		}
	}

	private void addTab(ScreenTab tab, int label, Class activity)
	{
		TabHost host = getTabHost();
		// The enum constant's name is the tab's tag, which selectTab and the local activity
		// manager lookup both depend on.
		host.addTab(host.newTabSpec(tab.name()).setIndicator(getString(label)).setContent(new Intent(this, activity)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		session = ((LaunchApplication) getApplication()).bindSession(this);
		session.loadCache(handler, false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (session.isReady())
			session.saveState();
	}

	final int getTabLabelRes()
	{
		return R.string.shdd_menu_books;
	}

	public final void selectTab(String tag)
	{
		getTabHost().setCurrentTabByTag(tag);
	}

	private Activity showCatalog()
	{
		selectTab(ScreenTab.catalog.name());
		// The catalog is fetched by the same tag right after it is selected. If it comes back
		// null, the callers' instanceof checks are false and nothing happens.
		return getLocalActivityManager().getActivity(ScreenTab.catalog.name());
	}

	/**
	 * Shows the catalog at its root.
	 */
	public final void showHome()
	{
		Activity catalog = showCatalog();
		if (catalog instanceof BookActivity)
			((BookActivity) catalog).goHome();
	}

	/**
	 * Shows the catalog at the word that an article handed back ("finishUpWordItem").
	 */
	public final void finishUp(Intent intent)
	{
		Activity catalog = showCatalog();
		if (catalog instanceof IntentCallback)
			((IntentCallback) catalog).handleResult(intent);
	}

	/**
	 * Shows the catalog at a path.
	 */
	public final void openPath(ArrayList path)
	{
		Activity catalog = showCatalog();
		// The path goes in as a new intent first, and reload(true) then refreshes the catalog to
		// it.
		if (catalog instanceof BookActivity)
		{
			((BookActivity) catalog).onNewIntent(new Intent().putIntegerArrayListExtra("path", path));
			((BookActivity) catalog).reload(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Every request code other than 1 falls to the extras checks, tested in the order goHome,
		// finishUp, path, so an intent carrying several extras triggers only the first.
		if (requestCode == 1)
		{
			// the base loading screen: 3 downloaded, 4 copied, anything else leaves the app
			if (resultCode == 3 || resultCode == 4)
			{
				new TabSaveRunnable(this).run();
				session.loadCache(handler, false);
			}
			else
				finish();
		}
		else if (intent != null && intent.hasExtra("goHome"))
			showHome();
		else if (intent != null && intent.hasExtra("finishUp"))
			finishUp(intent);
		else if (intent != null && intent.hasExtra("path"))
			openPath(intent.getIntegerArrayListExtra("path"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(MENU_GROUP, MENU_INFO, 0, R.string.menu_info);
		menu.add(MENU_GROUP, MENU_HISTORY, 0, R.string.shdd_history);
		menu.add(MENU_GROUP, MENU_SETTINGS, 0, R.string.shdd_menu_settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The group stays disabled until the session is ready, since the info dialog builds its
		// adapter from session.getData().
		menu.setGroupEnabled(MENU_GROUP, session.isReady());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_INFO:
				// showDialog creates dialog 2 through onCreateDialog on first use and reuses that
				// instance afterwards.
				showDialog(2);
				return true;
			case MENU_HISTORY:
				// Request 201 is not 1, so the history's result is routed by its extras in
				// onActivityResult.
				startActivityForResult(new Intent(this, HistoryActivity.class), 201);
				return true;
			case MENU_SETTINGS:
				startActivity(new Intent(this, Preference.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case 2:
			{
				TabMenuAdapter adapter = new TabMenuAdapter(this, this, session.getData());
				return new AlertDialog.Builder(this).setAdapter(adapter, new TabItemClickListener(this, adapter))
						.create();
			}
			case 3:
			{
				View view = getLayoutInflater().inflate(R.layout.social_dialog, null);
				View.OnClickListener listener = new TabSocialClickListener(this);
				view.findViewById(R.id.btn_facebook).setOnClickListener(listener);
				view.findViewById(R.id.btn_twitter).setOnClickListener(listener);
				view.findViewById(R.id.btn_feed).setOnClickListener(listener);
				return new AlertDialog.Builder(this).setTitle(R.string.title_news).setView(view).create();
			}
		}
		// Any other id goes to the superclass, which returns null.
		return super.onCreateDialog(id);
	}
}
