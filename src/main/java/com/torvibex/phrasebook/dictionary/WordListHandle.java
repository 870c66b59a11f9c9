/*
 * Implements WordList over one list index of a DictionaryEngine. Each value is read from the
 * native list header on every call, with no caching. Header fields 10, 11 and 12 supply the count,
 * the size and the type.
 */
package com.torvibex.phrasebook.dictionary;

final class WordListHandle extends WordList {
    private final int index;
    private final DictionaryEngine owner;

    WordListHandle(DictionaryEngine owner, int list) {
        this.owner = owner;
        this.index = list;
    }

    @Override
    public final int getWordCount() {
        return this.owner.engine.getListHeaderInt(
                owner.getEngineHandle(), index, 10);
    }

    @Override
    public final String getWord(int i, int column) {
        // Unlike the other getters, this passes the list index, not the engine handle, as the
        // first argument.
        return this.owner.engine.getListHeader(this.index, i, column);
    }

    @Override
    public final int getListSize() {
        return this.owner.engine.getListHeaderInt(
                owner.getEngineHandle(), index, 11);
    }

    @Override
    public final WordListType getType() {
        int type = this.owner.engine.getListHeaderInt(
                owner.getEngineHandle(), index, 12);
        // The integer is used as an ordinal into WordListType, so the enum order must match the
        // engine's numbering. A value outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return WordListType.values()[type];

    }
}
