/*
 * Runnable that sets up the favourites list through the static setUpList and then refreshes it,
 * setup always first.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class FavoritesRefreshTask implements Runnable {

    final FavoritesActivity activity;

    FavoritesRefreshTask(FavoritesActivity favoritesactivity) {
        activity = favoritesactivity;
    }

    public final void run() {
        FavoritesActivity.setUpList(activity);
        activity.refreshList();
    }
}
