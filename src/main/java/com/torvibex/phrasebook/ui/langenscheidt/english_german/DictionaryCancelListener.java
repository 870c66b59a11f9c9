/*
 * On cancel, removes managed dialog id 1 from the dictionary activity, so the next showDialog call
 * for that id builds it afresh.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class DictionaryCancelListener implements android.content.DialogInterface.OnCancelListener {

    final DictionaryActivity activity;

    DictionaryCancelListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        activity.removeDialog(1);
    }
}
