/*
 * Moves between the dictionary's lists, keeping the position in index and selecting the matching
 * list id on the manager's shared dictionary data. Labels and readiness are read from that same
 * shared data.
 */
package com.torvibex.phrasebook;

import android.content.Context;

import java.util.ArrayList;

public final class SectionCursor
{

private WordBookManager manager;
private ArrayList dictionaryIds;
private int index;

/**
 * Needs at least one list id, and selects the first one right away.
 */
public SectionCursor(WordBookManager wordbookManager)
{
	manager = wordbookManager;
	dictionaryIds = manager.getDictionaryList();
    index = 0;
    selectItem(((Integer)dictionaryIds.get(index)).intValue());
}

private void selectItem(int index)
{
	manager.getDictionaryData().selectList(index);
}

public final Dictionary getCurrentSection()
{
	return manager.getDictionaryData();
}

/**
 * @return the label of the current direction for the search field: the short one when the full one is too wide
 */
public final String getHint(Context context, boolean tooWide)
{
	return getLabel(AppHelper.currentLanguage(), tooWide);
}

public final String getLabel(int language, boolean shortForm)
{
	String result = null;
	if (shortForm)
		result = manager.getDictionaryData().getShortLabel(language);
	else
		result = manager.getDictionaryData().getFullLabel(language);
	return result;
}

public final boolean isReady()
{
	return manager.getDictionaryData().isOpen();
}

/**
 * Only a bidirectional dictionary switches, flipping index between 0 and 1, so it needs a second
 * list id. Otherwise nothing changes and false is returned.
 */
public final boolean moveNext()
{
	boolean result = false;
	if (manager.getDictionaryData().isBidirectional())
	{
		result = true;
		index = index != 0 ? 0 : 1;
		selectItem(((Integer)dictionaryIds.get(index)).intValue());
	}
	return result;
}

/**
 * Selects the list at the current index on the shared data again.
 */
public final void reset()
{
	selectItem(((Integer)dictionaryIds.get(index)).intValue());
}

}
