package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Dictionary;

final class ReaderLaunchTask implements Runnable {

    final BookItemClickListener parent;
    final Dictionary session;
    final int index;
    final int wordId;

    ReaderLaunchTask(BookItemClickListener bookitemclicklistener, Dictionary dictionary, int i) {
        parent = bookitemclicklistener;
        session = dictionary;
        index = i;
        wordId = dictionary.getId();
    }

    public final void run() {
        Activity activity = parent.activity;
        Intent intent = AppHelper.createIntent(activity, null, wordId, index, 100);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 201);
    }
}
