/*
 * Runnable that calls reload on the book activity with the flag fixed at construction, whenever it
 * is later run.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class BookReloadTask implements Runnable {

    final BookActivity activity;
    final boolean reload;

    BookReloadTask(BookActivity bookactivity, boolean flag) {
        activity = bookactivity;
        reload = flag;
    }

    public final void run() {
        activity.reload(reload);
    }
}
