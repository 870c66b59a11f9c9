/*
 * Keeps TranslateActivity's word state in step with word events. Clearing marks no word ready, and
 * selection writes the found word, its id and the dictionary id into the activity's intent extras.
 * Loading counts history, resets state and then shows and loads the current word from settings.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.Items.WordItem;

final class TranslateListenerImpl implements TranslateListener {

    final TranslateActivity activity;

    TranslateListenerImpl(TranslateActivity translateactivity) {
        activity = translateactivity;
    }

    public final void onWordCleared() {
        activity.wordReady = false;
    }

    public final void onWordSelected(String word, int id) {
        WordItem worditem = activity.dictionary.findWord(word, -1);
        // A word not found (id -1) leaves the intent extras as they were; findWord must return a
        // non-null item.
        if (worditem.getWordId() != -1) {
            activity.getIntent().putExtra("word", word);
            activity.getIntent().putExtra("wordId", worditem.getWordId());
            activity.getIntent().putExtra("dictId", id);
        }
    }

    public final void onWordLoaded() {
        WordItem worditem = AppSettings.getCurrentWord();
        // The history count grows only for a new word: history not skipped, word not null, and not
        // equal to the previous one.
        if (!activity.skipHistory && worditem != null && !worditem.equals(activity.lastWord)) {
            activity.historyCount = activity.historyCount + 1;
        }
        // Resets first, then records the word and marks it ready before showing and loading it.
        TranslateActivity.resetWordState(activity);
        activity.lastWord = worditem;
        activity.wordReady = true;
        TranslateActivity.showWordDetails(activity, worditem);
        // Dereferences worditem, so the current word in settings must not be null here.
        TranslateActivity.loadWord(activity, worditem.getWord(), worditem.getListId());
    }
}
