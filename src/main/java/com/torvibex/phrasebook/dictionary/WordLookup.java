package com.torvibex.phrasebook.dictionary;

/**
 * Index-based word access that keeps callers apart from DictionaryEngine.
 */
public interface WordLookup {
    /**
     * Returns word by index
     * @param iList word list handle
     * @param iIndex word index
     * @return the word
     */
    public String getWord(int iList, int iIndex);
}
