/*
 * Dialog button handler that dismisses the dialog first, then starts a search through AppHelper
 * with the activity's search input, WILL_CARD mode and the current dictionary's id.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

import com.torvibex.phrasebook.AppHelper;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

    final BookActivity activity;

    DialogConfirmListener(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        AppHelper.startSearch(activity, activity.searchInput, SearchMode.WILL_CARD, activity.getDictionary().getId());
    }
}
