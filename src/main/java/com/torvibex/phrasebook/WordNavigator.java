package com.torvibex.phrasebook;

import java.util.ArrayList;

/**
 * WordItem activity word navigator 
 * 
 */
public final class WordNavigator
{
	
	/**
	 * Word indexes
	 */
	private ArrayList indexes;
	
	/**
	 * Current position
	 */
	private int position;
	
	/**
	 * Word manager
	 */
	private WordBookManager manager;

	
	
	/**
	 * Constructor.
	 * 
	 * @param manager	Word manager
	 */
	public WordNavigator(final WordBookManager manager)
	{
		// Get catalog
		this.manager = manager;
		// Keeps the manager's live catalog list; changes there show up here.
		indexes = this.manager.getCatalogList();
		
		// Make as selected
		position = 0;
	}
	
	/**
	 * Get current catalog item
	 * 
	 * @return	Index of item
	 */
	public final int getPosition()
	{
		return position;
	}
	
	/**
	 * Loads current catalog item
	 */
	public final void loadCurrent()
	{
		// Throws if the catalog is empty, since position starts at 0.
		Integer id = (Integer) indexes.get(position);
		// Switches the shared dictionary data to this page, so every other user of
		// getDictionaryData() sees the change.
		manager.getDictionaryData().selectList(id.intValue());
	}
	
	/**
	 * @return						Word pages count
	 */
	public final int getCount()
	{
		return indexes.size();
	}
	
	/**
	 * Gets data source
	 * 
	 * @return	Data source of the words
	 */
	public final Dictionary getDataSource()
	{
		return manager.getDictionaryData();
	}
}
