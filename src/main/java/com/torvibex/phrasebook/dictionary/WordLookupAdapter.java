/*
 * Implements WordLookup by forwarding each getWord call to the owning engine's native
 * getWordByIndex, using the engine's current handle.
 */
package com.torvibex.phrasebook.dictionary;

final class WordLookupAdapter implements WordLookup {
    final DictionaryEngine owner;

    WordLookupAdapter(DictionaryEngine owner) {
        this.owner = owner;
    }

    @Override
    public final String getWord(int iList, int iIndex) {
        return this.owner.engine.getWordByIndex(owner.getEngineHandle(), iList, iIndex);
    }
}
