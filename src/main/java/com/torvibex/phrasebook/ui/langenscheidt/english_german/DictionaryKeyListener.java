/*
 * Key listener that always returns false, so every key event stays unhandled and falls through to
 * the view's default handling.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.KeyEvent;
import android.view.View;

final class DictionaryKeyListener implements android.view.View.OnKeyListener {

    final DictionaryActivity activity;

    DictionaryKeyListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }
}
