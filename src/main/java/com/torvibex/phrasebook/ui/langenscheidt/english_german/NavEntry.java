/*
 * One navigation history step: the path list, the task stored with it (null for section taps in
 * BookItemClickListener) and the tapped position, all in final fields.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import java.util.ArrayList;

public final class NavEntry {
    public final ArrayList items;

    public final Runnable callback;

    public final int position;

    public NavEntry(ArrayList items, Runnable callback, int position) {
        this.items = items;
        this.callback = callback;
        this.position = position;
    }
}
