/*
 * Click handler that finishes the translate screen with result code 3 and a goHome extra set to
 * true, for the calling activity's onActivityResult to read.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Intent;
import android.view.View;

final class HomeClickListener implements android.view.View.OnClickListener {

    final TranslateActivity activity;

    HomeClickListener(TranslateActivity translateactivity) {
        activity = translateactivity;
    }

    public final void onClick(View view) {
        activity.setResult(3, new Intent().putExtra("goHome", true));
        activity.finish();
    }
}
