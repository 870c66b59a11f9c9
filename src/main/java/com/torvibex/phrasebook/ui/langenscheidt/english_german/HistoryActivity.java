/*
 * Lists the word history from the shared session and opens a tapped word. onCreate requests an
 * indeterminate progress indicator and closes if the session is not ready; otherwise it posts
 * HistoryLoadRunnable after 200 ms. setUpList installs the WordListAdapter, makes this activity
 * the click handler and puts HistoryListener on the store. onResume schedules
 * HistoryAdapterRefresh the same way once an adapter exists. When a screen opened from here asks
 * to finish up or go home, the intent is passed back to the caller and this screen closes.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.WordHistory;
import com.torvibex.phrasebook.WordListAdapter;

public class HistoryActivity extends ListActivity implements AdapterView.OnItemClickListener {

	DictionaryController session;
	WordHistory store;

	private final static int MENU_CLEAR = 0x1;

	final void reloadHistory() {
		// Skipped until setUpList has set an adapter, so the first onResume after onCreate does
		// nothing here.
		if (getListAdapter() != null) {
			setProgressBarIndeterminateVisibility(true);
			Handler h = new Handler();
			h.postDelayed(new HistoryAdapterRefresh(this), 200);
		}
	}

	// Attaches the listener and adapter to the list and listens for history changes
	static void setUpList(HistoryActivity activity) {
		activity.getListView().setOnItemClickListener(activity);
		activity.setListAdapter(new WordListAdapter(activity, activity.store, activity.session));
		activity.store.setListener(new HistoryListener(activity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Either extra makes this screen forward the intent with RESULT_OK and close, so the
		// request reaches the screen below.
		if (intent != null
				&& (intent.hasExtra("finishUp") || intent.hasExtra("goHome"))) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (requestCode == 201
				&& resultCode == 4 && intent != null) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content exists, and getListView below
		// creates it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarVisibility(true);
		setProgressBarIndeterminate(true);

		setTitle(R.string.shdd_history);

		getListView().setBackgroundColor(
				getResources().getColor(R.color.backgroundColor));
		session = ((LaunchApplication) getApplication()).bindSession(this);

		// Returning here leaves store null, which onDestroy checks for.
		if (!session.isReady()) {
			finish();
			return;
		}
		store = session.getHistory();

		setProgressBarIndeterminateVisibility(true);
		Handler h = new Handler();
		h.postDelayed(new HistoryLoadRunnable(this), 200);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(0, MENU_CLEAR, 0,
				R.string.shdd_history_clear_menu);
		menuItem.setIcon(this.getResources().getIdentifier(
				"android:drawable/ic_menu_clear_playlist", null, null));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (store != null)
			store.detachListener();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		WordItem worditem = ((WordListAdapter) adapterView.getAdapter())
				.getItem(position);
		AppHelper.openWord(this, worditem);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
			return true;
		}
		return super.onKeyDown(keycode, event);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case MENU_CLEAR:
			// After clearing and the toast, the screen closes instead of showing an empty list.
			store.clear();
			AppHelper.showMessage(this, getString(R.string.shdd_history_clear));
			finish();
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(MENU_CLEAR);
		// Unlike in favorites, the clear entry stays visible and is only disabled when the history
		// is empty.
		menuItem.setEnabled(!store.getItems().isEmpty());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadHistory();
	}

}
