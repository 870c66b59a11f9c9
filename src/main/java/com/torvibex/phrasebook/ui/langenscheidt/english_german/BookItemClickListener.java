/*
 * Handles a tap on a book list row. A non-section row runs a reader launch task at once and pushes
 * it, with the shortened path and position, onto NavHistory. A section row is pushed onto the
 * current tab's page stack, which is replayed before the book reloads.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;
import android.widget.AdapterView;

import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.NavigationHistory;

import java.util.ArrayList;

final class BookItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BookActivity activity;

    BookItemClickListener(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        Dictionary dictionary = activity.getDictionary();
        ArrayList path = dictionary.getPath();
        // Drops the last element of the dictionary's path before the path is stored; on an empty
        // path ArrayList.remove(-1) throws.
        path.remove(path.size() - 1);
        if (!dictionary.isSection(position)) {
            Runnable runnable = new ReaderLaunchTask(this, dictionary, position);
            runnable.run();
            // The launch task is stored with the path and position; push does nothing while
            // history is disabled.
            NavHistory.push(path, runnable, position);
            activity.pendingSelection = position;
        } else {
            // A section tap is recorded only when history already holds an entry, and it is stored
            // with no task.
            if (NavHistory.hasHistory())
                NavHistory.push(path, null, position);
            // Picks the page stack of the tab the navigator currently shows; push, then replay,
            // must happen before reload.
            NavigationHistory navigationhistory = (NavigationHistory) activity.pageStacks.get(activity.navigator.getPosition());
            navigationhistory.push(position);
            navigationhistory.replay();
            activity.reload(true);
        }
    }
}
