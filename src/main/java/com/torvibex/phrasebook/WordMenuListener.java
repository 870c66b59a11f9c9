/*
 * Reacts to every item of the word menu the same way, because which is not read: the word moves to
 * the front of the favourites and the session state is saved at once.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

import com.torvibex.phrasebook.Items.WordItem;

/**
 * Handles the word menu: adds the word to the favourites.
 */
final class WordMenuListener implements DialogInterface.OnClickListener
{
	final DictionaryController controller;
	final WordItem item;

	WordMenuListener(DictionaryController controller, WordItem item)
	{
		this.controller = controller;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		controller.getFavorites().moveToFront(item);
		controller.saveState();
	}
}
