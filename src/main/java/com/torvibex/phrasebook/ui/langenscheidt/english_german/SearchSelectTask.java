/*
 * Deferred call that passes the word captured at construction to the dictionary activity's
 * wordListener.onText when run.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class SearchSelectTask implements Runnable {

    final DictionaryActivity activity;
    final String word;

    SearchSelectTask(DictionaryActivity dictionaryactivity, String s) {
        activity = dictionaryactivity;
        word = s;
    }

    public final void run() {
        activity.wordListener.onText(word);
    }
}
