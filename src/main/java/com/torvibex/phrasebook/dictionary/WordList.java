/*
 * An abstract read-only view of one dictionary word list, giving its word count, its words by
 * index and column, its size and its type.
 */
package com.torvibex.phrasebook.dictionary;

public abstract class WordList {
    public abstract int getWordCount();

    public abstract String getWord(int index, int column);

    public abstract int getListSize();

    public abstract WordListType getType();
}
