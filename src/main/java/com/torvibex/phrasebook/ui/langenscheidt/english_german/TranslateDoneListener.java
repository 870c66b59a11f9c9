/*
 * Click handler that, only once a word is ready, clears the current word and finishes the
 * translate screen; earlier clicks do nothing.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class TranslateDoneListener implements android.view.View.OnClickListener {

    final TranslateActivity activity;

    TranslateDoneListener(TranslateActivity translateactivity) {
        activity = translateactivity;
    }

    public final void onClick(View view) {
        if (activity.wordReady) {
            TranslateActivity.clearCurrentWord(activity);
            activity.finish();
        }
    }
}
