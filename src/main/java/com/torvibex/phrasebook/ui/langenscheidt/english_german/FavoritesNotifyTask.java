/*
 * Runnable that tells the favourites list's adapter its data changed so rows redraw; the cast
 * requires that adapter to be a WordListAdapter.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.WordListAdapter;

final class FavoritesNotifyTask implements Runnable {

    final FavoritesActivity activity;

    FavoritesNotifyTask(FavoritesActivity favoritesactivity) {
        activity = favoritesactivity;
    }

    public final void run() {
        ((WordListAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
