/*
 * Shared click handler for the book screen's home and up buttons, told apart by view identity;
 * clicks from any other view are ignored.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

import com.torvibex.phrasebook.NavigationHistory;

final class BookNavClickListener implements android.view.View.OnClickListener {

    final BookActivity activity;

    BookNavClickListener(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void onClick(View view) {
        if (view == activity.homeButton) {
            activity.goHome();
        } else if (view == activity.upButton) {
            // Up navigation acts on the page stack of the tab the navigator currently shows.
            NavigationHistory navigationhistory = (NavigationHistory) activity.pageStacks.get(activity.navigator.getPosition());
            activity.navigate(navigationhistory, NavDirection.UP);
        }
    }
}
