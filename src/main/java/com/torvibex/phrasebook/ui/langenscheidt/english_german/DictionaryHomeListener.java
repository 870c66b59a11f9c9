/*
 * Click handler that asks the enclosing tab activity to show home; the cast means the dictionary
 * activity must be hosted in this package's TabActivity.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class DictionaryHomeListener implements android.view.View.OnClickListener {

    final DictionaryActivity activity;

    DictionaryHomeListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void onClick(View view) {
        TabActivity tabactivity = (TabActivity) activity.getParent();
        tabactivity.showHome();
    }
}
