package com.torvibex.phrasebook;

/**
 * Receives the results of a search.
 */
public interface ResultCallback {
    public abstract void onStateChanged(boolean result);

    // search result

    public abstract void onText(String word);

    public abstract void onFlag(boolean flag);

    public abstract void onRangeChanged(boolean result, int cx, int cy);

    public abstract void onLayoutChanged(int start, int end, boolean enabled, int count);

    public abstract void onDetailsChanged(boolean accentIncluded, int typedLength, int resultLength, int total,
	    String word, boolean partial);

    public abstract void onEntryChanged(boolean enabled, int position, int total, String word, String accent, String details,
	    String examples);

    public abstract void onNamed(boolean found, String word);

    public abstract void onNamedFlagged(boolean checked, String word, boolean flag);

    public abstract void onItemNamed(int count, boolean found, String list);

    public abstract void onItemToggled(int position, boolean isExpanded);

}
