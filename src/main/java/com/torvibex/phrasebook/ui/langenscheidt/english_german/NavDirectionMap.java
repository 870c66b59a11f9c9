/*
 * Maps each NavDirection ordinal to a case number, UP to 1 and HOME to 2; a constant missing at
 * runtime is skipped and its slot stays 0.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class NavDirectionMap {

    static final int caseNumbers[];

    static {
        caseNumbers = new int[NavDirection.values().length];
        try {
            caseNumbers[NavDirection.UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            caseNumbers[NavDirection.HOME.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
