/*
 * One object serves both the button and the dialog through its two onClick overloads. A button
 * click opens a list of three search types. Picking one searches the current section for the
 * windowInput text, and the neutral button opens the help screen instead.
 */
package com.torvibex.phrasebook.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.DictionaryActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.HelpActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchMode;

/**
 * Binds the search button of the word list: it asks for the search type and searches the current list
 * for the text of the search field; the dialog's help button explains the types.
 */
public final class SearchButtonBinder implements View.OnClickListener, DialogInterface.OnClickListener
{
	/**
	 * Kept in the same order as the dialog's three items, so the picked index maps straight to a
	 * mode: index 1 gives FUZZY.
	 */
	private static final SearchMode[] MODES = { SearchMode.WILL_CARD, SearchMode.FUZZY, SearchMode.ANAGRAM };

	private final DictionaryActivity activity;

	public SearchButtonBinder(DictionaryActivity activity, ImageButton button)
	{
		this.activity = activity;
		button.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
		new AlertDialog.Builder(activity).setTitle(R.string.search_title)
				.setItems(new CharSequence[] { activity.getString(R.string.search_will_card),
						activity.getString(R.string.search_fuzzy), activity.getString(R.string.search_anagram) }, this)
				.setNeutralButton(R.string.search_help, this)
				.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// BUTTON_NEUTRAL is negative, so it never matches an item index of 0 to 2; it must be
		// tested before MODES is indexed, or the array access would fail.
		if (which == DialogInterface.BUTTON_NEUTRAL)
			activity.startActivity(new Intent(activity, HelpActivity.class));
		else
			AppHelper.startSearch(activity, (EditText) activity.findViewById(R.id.windowInput),
					MODES[which], activity.getState().getCurrentSection().getId());
	}
}
