/*
 * Handles a pick in a list dialog: removes dialog 1 so it is rebuilt next time, then submits the
 * result string at the chosen index, which must lie within results.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class DictionaryPickListener implements android.content.DialogInterface.OnClickListener {

    final DictionaryActivity activity;

    DictionaryPickListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.removeDialog(1);
        activity.submitWord((String) activity.results.get(i));
    }
}
