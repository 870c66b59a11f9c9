/*
 * Callbacks for a word on the translate screen: cleared, selected by text and id, and loaded.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

public interface TranslateListener {

    public abstract void onWordCleared();

    public abstract void onWordSelected(String s, int i);

    public abstract void onWordLoaded();
}
