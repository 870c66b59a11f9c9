/*
 * Process-wide stack of NavEntry objects held in static state. While history is disabled, every
 * call is a no-op or returns null, and it stays disabled until configure enables it.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Context;

import java.util.ArrayList;

public final class NavHistory {
    private static boolean historyDisabled;
    private static ArrayList history;

    public static void clearHistory() {
        if (!historyDisabled)
            history.clear();
    }

    public static void configure(Context context) {
        // History is enabled only when the brand string resource equals a fixed brand name; any
        // other value keeps it disabled.
        historyDisabled = !"Langenscheidt".equals(context.getString(R.string.shdd_brand_dictonary));
    }

    public static void push(ArrayList list, Runnable runnable, int id) {
        if (!historyDisabled)
            history.add(new NavEntry(list, runnable, id));
    }

    public static boolean hasHistory() {
        return !historyDisabled && !history.isEmpty();
    }

    /**
     * When enabled, peek and pop expect a non-empty stack and throw on an empty one, so callers
     * should check hasHistory first.
     */
    public static NavEntry peek() {
        if (historyDisabled)
            return null;
        else
            return (NavEntry) history.get(history.size() - 1);
    }

    public static NavEntry pop() {
        if (historyDisabled)
            return null;
        else
            return (NavEntry) history.remove(history.size() - 1);
    }

    static {
        history = new ArrayList();
        historyDisabled = true;
    }
}
