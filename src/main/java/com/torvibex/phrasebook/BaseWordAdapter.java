/*
 * Exposes a Dictionary's words to an Android list: the item count is cached from the dictionary,
 * items are fetched from it by position, and each position doubles as the row id. Subclasses
 * supply the row views.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base word list adapter
 *
 */
public class BaseWordAdapter extends BaseAdapter
{
	/** 
	 * Data storage 
	 */
	protected Dictionary dictionary;

	/** 
	 * Context 
	 */
	protected Context context;

	/**
	 * Layout inflater
	 */
	protected LayoutInflater inflater;

	/** 
	 * Index count
	 */
	private int count;



	/**
	 * Constructor.
	 * 
	 * @param dictionary 	Data source
	 * @param context		Application context
	 */
	public BaseWordAdapter(final Dictionary dictionary, final Context context)
	{
		this.dictionary = dictionary;
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refresh();
	}

	/**
	 * Updates adapter
	 */
	public final void refresh()
	{
		// getCount returns only this snapshot, so refresh must be called after the dictionary's
		// item count changes.
		count = dictionary.getItemCount();
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(final int position)
	{
		return dictionary.getWordItem(null, position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		return null;
	}
}
