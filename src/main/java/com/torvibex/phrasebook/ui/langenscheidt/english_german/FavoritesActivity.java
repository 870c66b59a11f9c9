/*
 * Shows the favorites held by the shared DictionaryController session as a list, and shows a
 * message view in place of the list when there are none. onCreate binds the session and posts
 * FavoritesRefreshTask. setUpList makes this activity the click and long-click handler, installs a
 * WordListAdapter over the store and registers FavoritesRefreshListener for store changes. On
 * resume the list is refreshed and the empty state updated, and onDestroy detaches the store
 * listener. A tap opens a word or a section path, while a long tap or the menu's clear entry opens
 * a confirmation dialog handled by FavoritesDialogListener.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.WordHistory;
import com.torvibex.phrasebook.WordListAdapter;

import java.util.ArrayList;

public class FavoritesActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	DictionaryController session;
	ListView listView;
	private ScrollView messageScroll;
	private TextView messageView;
	WordHistory store;

	private static final int MENU_CLEAR = 0x01;

	/**
	 * Exactly one of message and list is visible: with 0 items the message shows and the list is
	 * gone, with 1 or more items it is the other way round.
	 */
	final void updateEmptyState() {
		messageScroll.setVisibility(store.size() > 0 ? View.GONE : View.VISIBLE);
		listView.setVisibility(store.size() > 0 ? View.VISIBLE : View.GONE);
	}

	// Attaches the listeners and adapter to the list and listens for favorites changes
	static void setUpList(FavoritesActivity activity) {
		activity.listView.setOnItemClickListener(activity);
		activity.listView.setOnItemLongClickListener(activity);
		activity.listView.setAdapter(new WordListAdapter(activity, activity.store, activity.session));
		activity.store.setListener(new FavoritesRefreshListener(activity));
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// When AppHelper.isMenuKey accepts the event, returning true keeps the superclass from
		// handling this menu key press.
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
			return true;
		}
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back inside a TabActivity switches to the catalog tab instead of closing this
			// screen; without such a parent it falls through to the default back handling.
			if (getParent() instanceof TabActivity) {
				((TabActivity) getParent()).selectTab(ScreenTab.catalog.name());
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keycode, event);
	}

	private void showClearDialog(boolean clearAll, WordItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(clearAll ? R.string.favorites_clear_dialog_title_all
				: R.string.favorites_clear_dialog_title_one);
		builder.setMessage(clearAll ? R.string.favorites_clear_dialog_msg_all
				: R.string.favorites_clear_dialog_msg_one);
		// One listener serves both buttons and gets clearAll plus the item, which is null when
		// everything is to be cleared.
		FavoritesDialogListener listener = new FavoritesDialogListener(this,
				clearAll, item);

		builder.setNegativeButton(R.string.shdd_register_dialog_cancel,
				listener);
		builder.setPositiveButton(R.string.shdd_register_dialog_ok,
				listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final void refreshList() {
		// Does nothing until setUpList has attached an adapter; the notify task is posted to this
		// thread's message queue instead of running inline.
		if (listView.getAdapter() != null) {
			Handler h = new Handler();
			h.post(new FavoritesNotifyTask(this));
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null && intent.hasExtra("goHome")) {
			((TabActivity) getParent()).showHome();
		} else {
			if (intent != null && intent.hasExtra("finishUp")) {
				((TabActivity) getParent()).finishUp(intent);
			}
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle(R.string.shdd_menu_favorites);
		setContentView(R.layout.favorites_activity);

		// Title bar and home button use the same brand test, so both are shown only for one brand
		// string and hidden for all others.
		findViewById(R.id.title_bar).setVisibility(
				this.getString(R.string.shdd_brand_dictonary).equals(
						"Langenscheidt") ? View.VISIBLE : View.GONE);

		findViewById(R.id.btn_home).setVisibility(
				!this.getString(R.string.shdd_brand_dictonary).equals(
						"Langenscheidt") ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_home).setOnClickListener(
				new FavoritesHomeListener(this));
		// store is only assigned after bindSession, which is why onDestroy checks it for null.
		session = ((LaunchApplication) getApplication()).bindSession(this);
		store = session.getFavorites();
		messageScroll = (ScrollView) findViewById(R.id.messageScroll);
		messageView = ((TextView) findViewById(R.id.message));
		messageView.setTextColor(this.getString(R.string.shdd_brand_dictonary)
				.equals("WatHoe") ? Color.WHITE : Color.BLACK);
		listView = (ListView) findViewById(R.id.list);

		// Wiring of the list is deferred through a posted FavoritesRefreshTask instead of being
		// done during onCreate.
		new Handler().post(new FavoritesRefreshTask(this));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuitem = menu.add(0, MENU_CLEAR, 0, R.string.favorites_clear_menu);
		menuitem.setIcon(this.getResources().getIdentifier(
				"android:drawable/ic_menu_clear_playlist", null, null));
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (store != null)
			store.detachListener();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		WordItem worditem = ((WordListAdapter) adapterview.getAdapter())
				.getItem(position);
		// Section entries reset the navigation history and open their path in the parent activity;
		// plain entries open the word from this activity.
		if (worditem.isSection()) {
			NavHistory.clearHistory();
			ArrayList path = worditem.getPath();
			AppHelper.openPath(getParent(), path);
		} else {
			AppHelper.openWord(this, worditem);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		WordItem worditem = ((WordListAdapter) adapterview.getAdapter())
				.getItem(position);
		showClearDialog(false, worditem);
		// Returning true consumes the long press, so onItemClick is not fired for it as well.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case MENU_CLEAR:
			showClearDialog(true, null);
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuitem = menu.findItem(MENU_CLEAR);
		// The clear entry is hidden, not only disabled, while the favorites list is empty.
		menuitem.setVisible(!store.getItems().isEmpty());
		return super.onPrepareOptionsMenu(menu);
	}

	protected void onResume() {
		super.onResume();
		refreshList();
		// refreshList only posts its task, so this visibility reflects the store size at resume
		// time.
		updateEmptyState();
	}
}
