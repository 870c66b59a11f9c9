/*
 * Dialog button handler whose only effect is dismissing its dialog, whatever button index is
 * passed; the book activity is not touched.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    final BookActivity activity;

    DialogDismissListener(BookActivity bookactivity) {
        activity = bookactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
