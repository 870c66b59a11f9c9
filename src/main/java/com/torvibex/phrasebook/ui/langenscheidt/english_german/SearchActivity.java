/*
 * Runs a search described by the launching intent and lists the results from the shared dictionary
 * engine. onCreate reads "word", "type" and "listId" and starts the search through a
 * LoadingDialogController that uses the session's handler. onSearchDone then either installs a
 * WordItemAdapter or shows a no-match message and closes. Tapping a word opens it. Tapping a
 * section follows its link, and when that yields -1 the engine's path is returned to the caller.
 * The engine's search is reset in onDestroy, and after a successful search its position is
 * restored on resume.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.LoadingDialogController;
import com.torvibex.phrasebook.NavAction;
import com.torvibex.phrasebook.SearchResultListener;
import com.torvibex.phrasebook.WordBookManager;
import com.torvibex.phrasebook.WordItemAdapter;

public class SearchActivity extends ListActivity implements AdapterView.OnItemClickListener, SearchResultListener
{

	private LoadingDialogController searchController;
	private DictionaryController session;
	private boolean restorePosition;
	private WordBookManager manager;
	private int savedPosition;

	@Override
	public final void onSearchDone(int result)
	{
		// Success needs both result 0 and a non-empty engine; any other result, or 0 with no
		// items, closes the screen.
		if (result == 0 && session.getEngine().getItemCount() != 0)
		{
			setListAdapter(new WordItemAdapter(session, this));
			// The engine position at the moment results arrive is kept so that onResume can put it
			// back.
			savedPosition = session.getEngine().getCurrentPosition();
			restorePosition = true;
		}
		else
		{
			AppHelper.showMessage(getApplicationContext(), getString(R.string.no_match));

			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null && (intent.hasExtra("finishUp") || intent.hasExtra("goHome"))){
			setResult(Activity.RESULT_OK,intent);
			finish();
		} else if (requestCode == 201
				&& resultCode == 4 && intent != null) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.search_title);

		this.getListView().setBackgroundColor(getResources().getColor(R.color.backgroundColor));
		
		session = ((LaunchApplication)getApplication()).bindSession(this);
		if (!session.isReady()){
			finish();
			return;
		}

		manager = session.getData();
         
		searchController = new LoadingDialogController(this, manager);
		searchController.setListener(this);
		searchController.setHandler(session.getHandler());
	
        
		
		restorePosition = false;
		getListView().setOnItemClickListener(this);
		
		try  {
			Intent intent = getIntent();
			String word = intent.getStringExtra("word");
			// valueOf throws when "type" is missing or names no SearchMode constant, and the catch
			// turns that into a log entry and finish; a missing word only skips the search.
			SearchMode mode = SearchMode.valueOf(intent.getStringExtra("type"));
			int listId = intent.getIntExtra("listId", 0);
			
			if (word != null)
				searchController.search(word, mode, listId);
			
		} catch (Exception ex) {
			android.util.Log.d(this.getClass().getSimpleName(), "can't search");
			finish();
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The search state lives in the shared engine, so it is reset when this screen is
		// destroyed.
		if (session.getEngine() != null)
			session.getEngine().resetSearch();
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
	{		
		 Dictionary dictionary = session.getEngine();
		 if (!dictionary.isSection(position))
         {
            WordItem worditem = (WordItem)getListAdapter().getItem(position);
            // The raw list item is resolved against the dictionary and tagged with the type of its
            // real word list before it is opened.
            worditem = AppHelper.resolveWord(dictionary, worditem);
            worditem.setListType(dictionary.getListManager().createWordList(worditem.getRealListId()).getType());
            AppHelper.openWord(this, worditem);
         }
         else
         { 
        	 // List positions are mapped to the real global and list indexes before the
        	 // sub-section link is followed.
        	 int globalIndex = dictionary.getRealGlobalIndex(position);
        	 int listId = dictionary.getRealListIndex(position);
        	 int index = dictionary.followLink(listId, globalIndex, NavAction.eGoToSubSection.ordinal());
        	
        	 
        	 // Only a result of -1 returns the path with RESULT_OK and closes; any other index
        	 // leaves the screen as it is.
        	 if (index == -1) {
                 NavHistory.clearHistory();
        		 Intent intent = new Intent().putIntegerArrayListExtra("path", dictionary.getPath());
        		 setResult(Activity.RESULT_OK,intent);
        		 finish();
        	 }
         }
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)){
			return true;
		}
		return super.onKeyDown(keycode, event);

	}

	
	protected void onPause()
	{
		super.onPause();
		
	
	}

	protected void onResume()
	{
		super.onResume();
		
		// Only a successful onSearchDone sets the flag, so nothing is restored before results
		// arrive.
		if (restorePosition)
		{
			session.getEngine().restorePosition(savedPosition);
		}
	}
}
