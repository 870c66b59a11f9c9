package com.torvibex.phrasebook.Items;

import com.torvibex.phrasebook.dictionary.WordListType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a word list: what the lists show, the article page opens, and history and favourites keep.
 */
public final class WordItem implements Serializable
{
	/**
	 * Fixed, so stored favourites and history can still be read after the class changes; changing
	 * it makes them unreadable.
	 */
	private static final long serialVersionUID = 1L;

	// The fields keep the names that the stored favourites and history were written with.

	/** Text of the entry */
	private String word;

	/** List the entry was taken from (a search result list for search results) */
	private int listId = -1;

	/** Index of the entry at its level of the list */
	private int wordId = -1;

	/** List that really holds the entry */
	private int realListId = -1;

	/** Type of the list that really holds the entry */
	private WordListType listType = WordListType.eWordListType_Unknown;

	/** Catalog path to the entry: the section indexes from the root, then the entry's index */
	private ArrayList examples = new ArrayList();

	/** Global index of the entry in its list */
	private int order = -1;

	private int pictureId = -1;
	private int soundId = -1;

	/** TRUE for a catalog section */
	private boolean flagged;

	/** TRUE for an entry of the additional information, which stays out of the history */
	private boolean marked;

	/** TRUE for the copy that a history holds */
	private boolean locked;

	/** Anchor of the article to show */
	private String pronunciation;

	public WordItem()
	{
	}

	public WordItem(final WordItem item)
	{
		word = item.word;
		listId = item.listId;
		wordId = item.wordId;
		realListId = item.realListId;
		listType = item.listType;
		// The path is copied, so changing it on one item does not change the other. Locked is not
		// copied: a copy starts unlocked.
		examples = new ArrayList(item.examples);
		order = item.order;
		pictureId = item.pictureId;
		soundId = item.soundId;
		flagged = item.flagged;
		marked = item.marked;
		pronunciation = item.pronunciation;
	}

	public WordItem(String word, int listId, int wordId, int realListId, WordListType listType, ArrayList path,
			int order, int pictureId, int soundId, boolean section)
	{
		this.word = word;
		this.listId = listId;
		this.wordId = wordId;
		this.realListId = realListId;
		this.listType = listType;
		// The caller's path list is kept, not copied.
		this.examples = path;
		this.order = order;
		this.pictureId = pictureId;
		this.soundId = soundId;
		this.flagged = section;
	}

	public final String getWord() { return word; }
	public final void setWord(String word) { this.word = word; }
	public final int getListId() { return listId; }
	public final void setListId(int listId) { this.listId = listId; }
	public final int getWordId() { return wordId; }
	public final void setWordId(int wordId) { this.wordId = wordId; }
	public final int getRealListId() { return realListId; }
	public final WordListType getRealListType() { return listType; }
	public final void setListType(WordListType listType) { this.listType = listType; }
	/**
	 * The returned list is the item's own; changing it changes equals and hashCode, which breaks
	 * the item as a hash key.
	 */
	public final ArrayList getPath() { return examples; }
	public final int getOrder() { return order; }
	public final int getPictureId() { return pictureId; }
	public final boolean hasPicture() { return pictureId != -1; }
	public final int getSoundId() { return soundId; }
	public final void setSoundId(int soundId) { this.soundId = soundId; }
	public final boolean isSection() { return flagged; }
	public final boolean isInfoEntry() { return marked; }
	public final void setInfoEntry(boolean infoEntry) { this.marked = infoEntry; }
	public final boolean isLocked() { return locked; }
	public final void setLocked(boolean locked) { this.locked = locked; }
	public final String getAnchor() { return pronunciation; }
	public final void setAnchor(String anchor) { this.pronunciation = anchor; }

	/**
	 * @return TRUE for an entry of a search result list, shown without list and path
	 */
	public final boolean isSearchResult()
	{
		return listType == WordListType.eWordListType_RegularSearch;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (!(o instanceof WordItem))
			return false;
		WordItem item = (WordItem) o;
		// Equal when list, index at the level and path agree; word, real list, type and anchor are
		// not compared.
		return item.listId == listId && item.wordId == wordId && item.examples.equals(examples);
	}

	@Override
	public final int hashCode()
	{
		// Built from the same three fields as equals, so equal items hash alike.
		return (listId * 31 + wordId) * 31 + examples.hashCode();
	}
}
