/*
 * The UP and HOME navigation directions; BookNavClickListener passes UP to the book activity's
 * navigate.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

enum NavDirection {
    UP, HOME
}
