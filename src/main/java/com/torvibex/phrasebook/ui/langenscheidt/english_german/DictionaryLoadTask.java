/*
 * Runnable that sets the search field hint from the dictionary activity's current section cursor,
 * passing the result of isLabelTooWide for that same cursor into getHint.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.SectionCursor;

final class DictionaryLoadTask implements Runnable {

    final DictionaryActivity activity;

    DictionaryLoadTask(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void run() {
        SectionCursor cursor = activity.getState();
        activity.searchInput.setHint(cursor.getHint(AppHelper.getContext(), DictionaryActivity.isLabelTooWide(activity, cursor)));
    }
}
