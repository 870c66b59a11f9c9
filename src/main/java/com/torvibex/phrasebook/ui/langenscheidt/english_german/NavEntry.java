package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import java.util.ArrayList;

public final class NavEntry {
    public final ArrayList items;

    public final Runnable callback;

    public final int position;

    public NavEntry(ArrayList arraylist, Runnable runnable, int i) {
        items = arraylist;
        callback = runnable;
        position = i;
    }
}
