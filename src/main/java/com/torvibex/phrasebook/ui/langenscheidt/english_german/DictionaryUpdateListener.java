/*
 * On each update notification, calls updatePadder and then scheduleRefresh on the dictionary
 * activity, in that order.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.UpdateListener;

final class DictionaryUpdateListener implements UpdateListener {

    final DictionaryActivity activity;

    DictionaryUpdateListener(DictionaryActivity dictionaryactivity) {
        activity = dictionaryactivity;
    }

    public final void onUpdate() {
        activity.updatePadder();
        activity.scheduleRefresh();
    }
}
