package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class NavDirectionMap {

    static final int $SwitchMap$com$paragon$phrasebook$ui$langenscheidt$english_german$NavDirection[];

    static {
        $SwitchMap$com$paragon$phrasebook$ui$langenscheidt$english_german$NavDirection = new int[NavDirection.values().length];
        try {
            $SwitchMap$com$paragon$phrasebook$ui$langenscheidt$english_german$NavDirection[NavDirection.UP.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) { }
        try {
            $SwitchMap$com$paragon$phrasebook$ui$langenscheidt$english_german$NavDirection[NavDirection.HOME.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror1) { }
    }
}
