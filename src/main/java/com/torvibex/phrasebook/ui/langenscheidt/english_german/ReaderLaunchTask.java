/*
 * Runnable that opens one entry of a dictionary from the book activity for a result;
 * BookItemClickListener runs it once and stores it in NavHistory.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Dictionary;

final class ReaderLaunchTask implements Runnable {

    final BookItemClickListener parent;
    final Dictionary dictionary;
    final int index;
    final int listId;

    ReaderLaunchTask(BookItemClickListener parent, Dictionary dictionary, int index) {
        this.parent = parent;
        this.dictionary = dictionary;
        this.index = index;
        // The dictionary id is read once here, so every later run uses the id from construction
        // time.
        listId = dictionary.getId();
    }

    public final void run() {
        Activity activity = parent.activity;
        Intent intent = AppHelper.createIntent(activity, null, listId, index, 100);
        // CLEAR_TOP makes an existing instance of the target activity in the task receive the
        // intent, with activities above it closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 201);
    }
}
