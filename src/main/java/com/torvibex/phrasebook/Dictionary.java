package com.torvibex.phrasebook;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.dictionary.DictionaryEngine;
import com.torvibex.phrasebook.dictionary.WordListType;

import java.util.ArrayList;

/**
 * The application's view of one opened base: its lists, the words of the current list and level,
 * catalog paths, search, pictures and texts.
 */
public final class Dictionary
{
	private final Context context;
	private final DictionaryEngine engine;
	private final WordBookManager manager;
	private final HeaderText header;
	private final AssetSource assets;

	public Dictionary(final Context context, final DictionaryEngine engine, final WordBookManager manager)
	{
		this.context = context;
		this.engine = engine;
		this.manager = manager;
		this.header = new HeaderText(engine);
		this.assets = new ImageStreamProvider(this);
	}

	/**
	 * Makes the list current, at its root; the current list keeps its place.
	 */
	public final void selectList(int list)
	{
		// Skipped for the current list, so it keeps its level and path instead of going back to
		// the root.
		if (list != getId())
			engine.selectWordList(list);
	}

	/**
	 * @return the current list
	 */
	public final int getId()
	{
		return engine.getCurrentWordList();
	}

	public final WordListType getListType()
	{
		return engine.createWordList(getId()).getType();
	}

	public final CodePair getLanguageCodes()
	{
		return new CodePair(engine.createWordList(getId()).getWord(1, 0));
	}

	public final String getListName(Language language)
	{
		return getFullLabel(language.getPackedCode());
	}

	public final String getHeading(Context context)
	{
		return getListName(AppSettings.getLanguage());
	}

	public final String getFullLabel(int language)
	{
		return engine.createWordList(getId()).getWord(0, language);
	}

	/**
	 * @return the short label of the current direction, as "EN → DE"
	 */
	public final String getShortLabel(int language)
	{
		CodePair pair = getLanguageCodes();
		// For the codes "en" and "de" this gives "EN → DE".
		return (pair.getFrom().getIsoCode() + " \u2192 " + pair.getTo().getIsoCode()).toUpperCase();
	}

	public final boolean isBidirectional()
	{
		// Bidirectional when the manager holds more than one dictionary.
		return manager.getDictionaryList().size() > 1;
	}

	public final boolean isOpen()
	{
		// A base counts as open once the engine reports at least one list.
		return engine.getNumberOfLists() > 0;
	}

	/**
	 * @return the number of entries at the current level of the current list
	 */
	public final int getItemCount()
	{
		return engine.getNumberOfWords();
	}

	public final String getWordText(int index, int column)
	{
		return engine.getWordByIndex(getId(), index);
	}

	/**
	 * Builds the item of an entry at the current level.
	 *
	 * @param path		the level's catalog path; the callers pass null: the current level
	 * @param position	index of the entry at that level
	 */
	public final WordItem getWordItem(ArrayList path, int position)
	{
		int list = getId();
		String word = engine.getWordByIndex(list, position);
		// No entry at this position gives no item.
		if (word == null)
			return null;
		WordListType type = getListType();
		// Only search results get their real list from the engine; other entries live in the list
		// itself.
		int realList = type == WordListType.eWordListType_RegularSearch ? engine.getRealListIndex(position) : list;
		return new WordItem(word, list, position, realList, type, getPath(), engine.getCurrentGlobalIndex(),
				engine.getCurrentWordPictureIndex(), engine.getCurrentWordSoundIndex(), isSection(position));
	}

	/**
	 * @return the index of the entry whose text is the word, or -1
	 */
	public final int findWord(String word)
	{
		int index = engine.getWordByText(word);
		// The engine gives the nearest entry, so it is accepted only when its text matches,
		// ignoring case; "hous" landing on "house" gives -1.
		return index != -1 && word.equalsIgnoreCase(engine.getWordByIndex(getId(), index)) ? index : -1;
	}

	/**
	 * @return the entry with the given index, or (index -1) the entry whose text is the word; an item with
	 *         index -1 when there is none
	 */
	public final WordItem findWord(String word, int index)
	{
		if (index == -1)
			index = findWord(word);
		WordItem item = index == -1 ? null : getWordItem(null, index);
		if (item == null)
		{
			// The fallback keeps the word and the current list; everything else stays at the
			// default -1.
			item = new WordItem();
			item.setWord(word);
			item.setListId(getId());
		}
		return item;
	}

	/**
	 * @return the first entry that the text does not come after, or -1
	 */
	public final int indexOf(String text)
	{
		return engine.getWordByText(text);
	}

	/**
	 * @return TRUE for a section of the catalog, which opens no article
	 */
	public final boolean isSection(int position)
	{
		return engine.getTypeCategory(position) == 1;
	}

	/**
	 * @return the catalog path: the indexes of the opened sections, then the current entry's
	 */
	public final ArrayList<Integer> getPath()
	{
		return engine.getCurrentPath();
	}

	public final void resetPath()
	{
		// -1 goes back to the root.
		engine.setCatalog(-1);
	}

	/**
	 * Opens the section with the given index at the current level, or the root for -1.
	 */
	public final void openEntry(int index)
	{
		engine.setCatalog(index);
	}

	public final void openPath(ArrayList path)
	{
		// Each index counts at the level that the one before it opened, so the path must begin at
		// the current level.
		for (Object index : path)
			openEntry((Integer) index);
	}

	/**
	 * Goes to the entry that a link names.
	 *
	 * @return its index at its level, or -1 when it is a section that was asked for (NavAction.eGoToSubSection)
	 */
	public final int followLink(int list, int globalIndex, int type)
	{
		return engine.findIdByLink(list, globalIndex, type);
	}

	public final void selectWord(int index)
	{
		engine.translateWord(index);
	}

	/**
	 * @return the real global index of a search result
	 */
	public final int getRealGlobalIndex(int position)
	{
		return engine.getRealGlobalIndex(position);
	}

	/**
	 * @return the real list of a search result
	 */
	public final int getRealListIndex(int position)
	{
		return engine.getRealListIndex(position);
	}

	/**
	 * @return the engine's position: its current list
	 */
	public final int getCurrentPosition()
	{
		// The position is only the list id, so restoring it does not bring back a level or path
		// that was left meanwhile.
		return getId();
	}

	public final void restorePosition(int position)
	{
		selectList(position);
	}

	public final String convertQuery(String query, int list)
	{
		return engine.prepareWildCardQuery(query, list);
	}

	public final int searchWildcard(String query)
	{
		return engine.doWildCardSearch(query);
	}

	public final int searchFuzzy(String query)
	{
		return engine.doFuzzySearch(query);
	}

	public final int searchAnagram(String query)
	{
		return engine.doAnagramSearch(query);
	}

	/**
	 * Drops the search results.
	 */
	public final void resetSearch()
	{
		engine.resetSearch();
	}

	public final void shutdown()
	{
		engine.close();
	}

	public final void setRegistrationMode(int mode)
	{
		engine.setRegistrationMode(mode);
	}

	public final DictionaryEngine getListManager()
	{
		return engine;
	}

	public final HeaderText getInfo()
	{
		return header;
	}

	public final AssetSource getAssetSource()
	{
		return assets;
	}

	public final byte[] getImage(int id)
	{
		return engine.getWordPictureBytes(id);
	}

	public final BitmapDrawable getPicture(int id)
	{
		float density = context.getResources().getDisplayMetrics().density;
		return engine.getWordPicture(id, 48, density);
	}

	public final void playSound(int id)
	{
		engine.playSoundByIndex(id);
	}

	public final int getArticleCount()
	{
		return engine.getMarketingTotalWordsCount();
	}

	public final int getMajorVersion()
	{
		return engine.getDictionaryMajorVersion();
	}

	public final int getMinorVersion()
	{
		return engine.getDictionaryMinorVersion();
	}

	public final boolean isTabooEnabled()
	{
		return engine.isDictionaryHasTaboo();
	}
}
