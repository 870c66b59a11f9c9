/*
 * Pairs a tab menu row's TextView with its adapter; getView tags each non-header row view with
 * one.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.widget.TextView;

final class ItemHolder {
    final TabMenuAdapter adapter;
    TextView label;

    public ItemHolder(TabMenuAdapter menuadapter, TextView textview) {
        adapter = menuadapter;
        label = textview;
    }
}
