/*
 * Steps through a dictionary's items from the translate screen, skipping section items. The
 * current item is the wordId extra of the activity's intent. goPrevious and goNext write the
 * neighbour's id back, then refresh the word view and the navigation.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.text.TextUtils;

final class WordNavigator {

    final TranslateActivity activity;

    WordNavigator(TranslateActivity activity) {
        this.activity = activity;
    }

    private void showWord(int wordId) {
        activity.getIntent().putExtra("wordId", wordId);
        // The word text is replaced only when a non-empty word extra is already present.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("word")))
            activity.getIntent().putExtra("word", activity.dictionary.getWordText(wordId, 0));
        activity.refreshWordView();
        activity.refreshNavigation();
    }

    private int currentWordId() {
        return activity.getIntent().getIntExtra("wordId", -1);
    }

    public final int previousWordId() {
        // A dictionary of one item has no neighbours, so -1 is returned.
        if (activity.dictionary.getItemCount() == 1)
            return -1;
        int id = currentWordId();
        if (id == -1 || id == 0)
            return -1;
        // Walks backwards past section items; e.g. from id 5 with item 4 a section, it returns 3,
        // and -1 if every earlier item is a section.
        do {
            if (id <= 0)
                return -1;
            if (!activity.dictionary.isSection(--id))
                return id;
        } while (true);
    }

    public final int nextWordId() {
        if (activity.dictionary.getItemCount() == 1)
            return -1;
        int id = currentWordId();
        if (id == -1 || id == activity.dictionary.getItemCount() - 1)
            return -1;
        // Scans forward to the first non-section item; e.g. from id 5 with item 6 a section, it
        // returns 7.
        for (int i = id + 1; i < activity.dictionary.getItemCount(); i++)
            if (!activity.dictionary.isSection(i))
                return i;

        return -1;
    }

    public final void goPrevious() {
        // With no neighbour, showWord still runs and stores -1 as the wordId.
        showWord(previousWordId());
    }

    public final void goNext() {
        showWord(nextWordId());
    }
}
