/*
 * Watches the search dialog's input: on each text change it enables or disables the positive
 * button and stores the raw text as the search word in settings.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvibex.phrasebook.AppSettings;

final class SearchTextWatcher implements android.text.TextWatcher {

    final BookActivity activity;

    SearchTextWatcher(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Whitespace-only input such as three spaces disables the button, while the stored word
        // keeps its spaces; getButton returns a button only once the dialog has been shown.
        activity.searchDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(charsequence.toString().trim()));
        AppSettings.setSearchWord(charsequence.toString());
    }
}
