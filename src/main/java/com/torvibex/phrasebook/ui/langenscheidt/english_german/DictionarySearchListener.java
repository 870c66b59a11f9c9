/*
 * Scrolls the dictionary list to a word when text arrives, by finding the word's index in the
 * current section and selecting that row.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.TextListener;

final class DictionarySearchListener implements TextListener {

    final DictionaryActivity activity;

    DictionarySearchListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void onText(String word) {
        if (word != null) {
            int i = activity.getState().getCurrentSection().indexOf(word);
            // Null text, or a word not in the section (index -1), leaves the selection unchanged.
            if (i != -1)
                activity.list.setSelection(i);
        }
    }
}
