package com.torvibex.phrasebook;

import android.content.Context;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;
import com.torvibex.phrasebook.dictionary.WordListType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * WordList manager 
 */ 
public final class WordBookManager
{
	/**
	 * List by types of the words
	 */
	private HashMap listsByType;

	/**
	 * Mapping by the language
	 */
	private HashMap idByLanguage;

	/**
	 * Catalog indexes
	 */
	private HashMap catalogIndexes = new HashMap(5);

	/**
	 * Indexes of the words
	 */
	private HashMap itemIndexes = new HashMap();

	/**
	 * Data access
	 */
	private Dictionary dictionaryData;

	/**
	 * Data access by the additional information
	 */
	private Dictionary infoData;

	/**
	 * List of the words of the base
	 */
	private DictionaryEngine dictionaryList;

	/**
	 * List of the words by the additional information
	 */
	private DictionaryEngine infoList;

	/**
	 * Context
	 */
	private Context context;



	/** 
	 * Constructor.
	 * 
	 * @param dictionary		List of the words
	 * @param info				Additional information 
	 * @param context			Context
	 */
	public WordBookManager(final DictionaryEngine dictionary, final DictionaryEngine info, final Context context)
	{
		this.context = context;
		this.dictionaryList = dictionary;
		this.infoList = info;

		listsByType = new HashMap();

		// Sort all the word books by the type
		int count = dictionary.getNumberOfLists();
		ArrayList indexes = new ArrayList(count);
		ArrayList catalogs = new ArrayList(count);
		ArrayList additional = new ArrayList(count);
		for (int i = 0; i < count; ++i)
		{
			// A list of any other type falls into none of the three groups.
			WordListType type = dictionary.createWordList(i).getType();

			switch (type)
			{
				// If type is dictionary
				case eWordListType_Dictionary:
					indexes.add(i);
					break;
				// If the catalog page
				case eWordListType_Catalog:
					catalogs.add(i);
					break;
				// If type is additional information
				case eWordListType_AdditionalInfo:
					additional.add(i);
					break;
			}
		}

		// Sort lists by types
		listsByType.put(WordListType.eWordListType_Dictionary, indexes);
		listsByType.put(WordListType.eWordListType_Catalog, catalogs);
		listsByType.put(WordListType.eWordListType_AdditionalInfo, additional);

		// Map dictionaries by language pair
		idByLanguage = new HashMap();

		// Open word base
		dictionaryData = new Dictionary(context, dictionary, this);

		// Sort dictionaries on the languages of pairs
		Integer anIndex;
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();)
		{
			anIndex = (Integer) iterator.next();
			// selectList changes the shared dictionaryData state, so the codes read next belong to
			// this list. Two dictionaries with the same language pair share one key, and the later
			// index wins.
			dictionaryData.selectList(anIndex.intValue());

			// Create a corresponding index of search
			idByLanguage.put(dictionaryData.getLanguageCodes().toString(), anIndex);
		}

		// Create indices for the additional information dictionaries; the menu (TabMenuAdapter) opens
		// each position in the first of them, so a later list does not write over its words
		for (Iterator iterator = additional.iterator(); iterator.hasNext();)
		{
			anIndex = (Integer) iterator.next();
			dictionaryData.selectList(anIndex);
			// For the first list, position i maps to its word text; an empty first list leaves the
			// map empty.
			for (int i = 0; i < dictionaryData.getItemCount() && anIndex.equals(additional.get(0)); i++)
			{
				itemIndexes.put(i, dictionaryData.getWordText(i, 0));
			}
		}

		// dictionaryData stays on whichever list was selected last above.
		infoData = new Dictionary(context, info, this);
	}

	/**
	 * @return the context
	 */
	public final Context getContext()
	{
		return context;
	}

	/**
	 * Searches dictionary index for the language
	 * 
	 * @param language	Language
	 * @return			Array index, or -1 if not found
	 */
	public final Integer findIndexByLanguage(final int language)
	{
		// Search base for the first selected language
		Integer firstIndex = -1;
		String key;
		// Keys are the toString() of the language codes, parsed back with CodePair, so the two
		// forms must match. When several pairs share a source language, the match depends on
		// HashMap iteration order.
		for (Iterator iterator = idByLanguage.keySet().iterator(); iterator.hasNext();)
		{
			key = (String) iterator.next();
			CodePair cp = new CodePair(key);
			int id = cp.getFrom().getPackedCode();
			if (id == language)
			{
				firstIndex = (Integer) idByLanguage.get(key);
				break;
			}
		}

		return firstIndex;
	}

	/**
	 * @return the indexes
	 */
	public final HashMap getIndexMap()
	{
		// Returns the live map, not a copy.
		return itemIndexes;
	}

	/**
	 * @return the catalogList
	 */
	public final synchronized ArrayList getCatalogList()
	{
		// Returns the live list; all three type lists are always put in the constructor, so this
		// is never null afterwards.
		return (ArrayList) listsByType.get(WordListType.eWordListType_Catalog);
	}

	/**
	 * @return the dictionaryList
	 */
	public final synchronized DictionaryEngine getDictionaryWordList()
	{
		return dictionaryList;
	}

	/**
	 * @return the infoList
	 */
	public final synchronized DictionaryEngine getInfoWordList()
	{
		return infoList;
	}

	/**
	 * @return the dictionary list indexes
	 */
	public final synchronized ArrayList getDictionaryList()
	{
		return (ArrayList) listsByType.get(WordListType.eWordListType_Dictionary);
	}

	/**
	 * @return the additional information list indexes
	 */
	public final synchronized ArrayList getInfoList()
	{
		return (ArrayList) listsByType.get(WordListType.eWordListType_AdditionalInfo);
	}

	/**
	 * Drops the search results
	 */
	public final synchronized void resetSearch()
	{
		getDictionaryWordList().resetSearch();
	}

	/**
	 * @return the dictionaryData
	 */
	public final Dictionary getDictionaryData()
	{
		return dictionaryData;
	}

	/**
	 * @return the infoData
	 */
	public final Dictionary getInfoData()
	{
		return infoData;
	}

	/**
	 * Indicates that has catalog pages
	 * 
	 * @return	TRUE, if catalog is present
	 */
	public final synchronized boolean hasCatalog()
	{
		// An empty catalog list gives false, not an error.
		return !getCatalogList().isEmpty();
	}

	/**
	 * Indicates that has dictionaries
	 * 
	 * @return	TRUE, if has dictionaries
	 */
	public final synchronized boolean hasDictionary()
	{
		return !getDictionaryList().isEmpty();
	}

	/**
	 * Performs data shutdown
	 */
	public final void closeData()
	{
		if (dictionaryData != null)
		{
			dictionaryData.shutdown();
		}

		if (infoData != null)
		{
			infoData.shutdown();
		}
	}
}
