/*
 * Acts on the positive button of a favorites confirmation dialog, either clearing the whole store
 * or removing the one item it was built with.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

import com.torvibex.phrasebook.Items.WordItem;

final class FavoritesDialogListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final FavoritesActivity activity;
	final boolean clearAll;
	final WordItem item;
	
	/**
	 * Creates a new FavoritesDialogListener.
	 */
	FavoritesDialogListener(FavoritesActivity activity, boolean clearAll, WordItem item)
	{
		super();
		this.activity = activity;
		this.clearAll = clearAll;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The dialog is dismissed for every button, but only BUTTON_POSITIVE changes the store.
		dialog.dismiss();
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				if (clearAll)
				{
					activity.store.clear();
					activity.updateEmptyState();
				}
				else
				{
					activity.store.remove(item);	
					// The empty state is refreshed only when this removal emptied the store, e.g.
					// removing the last item of a one-item store.
					if (activity.store.size() == 0)
					{
						activity.updateEmptyState();
					}
				}
				break;
		}
	}
}
