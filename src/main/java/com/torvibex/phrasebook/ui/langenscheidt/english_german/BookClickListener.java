/*
 * Forwards every click on the view it is attached to into showSearchDialog on the book activity it
 * was built with.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class BookClickListener implements android.view.View.OnClickListener {

    final BookActivity activity;

    BookClickListener(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void onClick(View view) {
        activity.showSearchDialog();
    }
}
