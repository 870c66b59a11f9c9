/*
 * The three screen tabs, catalog, dictionary and favorites, in this ordinal order.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

public enum ScreenTab {
    catalog, dictionary, favorites

}
