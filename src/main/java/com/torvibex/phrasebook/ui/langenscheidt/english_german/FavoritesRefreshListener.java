/*
 * On a change notification, refreshes the favourites list and then updates the empty state, so the
 * empty-state check runs after the refresh.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import com.torvibex.phrasebook.ChangeListener;

final class FavoritesRefreshListener implements ChangeListener {

    final FavoritesActivity activity;

    FavoritesRefreshListener(FavoritesActivity favoritesactivity) {
        activity = favoritesactivity;
    }

    public final void onChanged() {
        activity.refreshList();
        activity.updateEmptyState();
    }
}
