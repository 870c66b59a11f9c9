/*
 * Click handler that asks the enclosing tab activity to show home; the cast means the favourites
 * activity must be hosted in this package's TabActivity.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

final class FavoritesHomeListener implements android.view.View.OnClickListener {

    final FavoritesActivity activity;

    FavoritesHomeListener(FavoritesActivity favoritesactivity) {
        activity = favoritesactivity;
    }

    public final void onClick(View view) {
        TabActivity tabactivity = (TabActivity) activity.getParent();
        tabactivity.showHome();
    }
}
