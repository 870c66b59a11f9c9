/*
 * Back-and-forward trail of entry ids that the dictionary engine opens in sequence. Entries start
 * with a -1 sentinel at index 0, and a cursor marks the current one. push drops anything after the
 * cursor and back only moves the cursor, while replay and takeItems reopen entries 0 to the cursor
 * on the engine given to setEngine.
 */
package com.torvibex.phrasebook;

import java.util.ArrayList;

public final class NavigationHistory {
	private Dictionary engine;
	private ArrayList entries;
	private int position;

	public NavigationHistory() {
		this.entries = new ArrayList();
		this.position = 0;
		this.entries.add(-1);
	}

	/**
	 * Each id in the path is pushed after the sentinel, which leaves the cursor on the last one.
	 */
	public NavigationHistory(ArrayList path) {
		this();
		for (Integer id : (ArrayList<Integer>) path) {
			push(id.intValue());
		}
	}

	private void clearSelection() {
		this.engine.openEntry(-1);
	}

	public final void replay() {
		clearSelection();
		if (!this.entries.isEmpty()) {
			for (int i = 0; i < position + 1; i++)
				engine.openEntry(((Integer) entries.get(i)).intValue());
		}
	}

	/**
	 * From [-1,5,7,9] with the cursor on 5, push(4) gives [-1,5,4] with the cursor on 4.
	 */
	public final void push(int id) {
		if (this.entries.isEmpty()) {
			this.entries.add(id);
			this.position = 0;
		} else {
			if (position < entries.size() - 1)
				entries.subList(position + 1, entries.size()).clear();
			entries.add(id);

			position = entries.size() - 1;
		}

	}

	public final void setEngine(Dictionary engine) {
		this.engine = engine;
	}

	/**
	 * Stops at the sentinel; later entries stay until the next push drops them.
	 */
	public final void back() {
		if (position > 0)
			position--;
	}

	/**
	 * Collects the text of each entry up to the cursor, skipping the sentinel. Each text is read
	 * before its entry is opened, and replay then restores the engine's state.
	 */
	public final ArrayList takeItems() {
		ArrayList items = new ArrayList();
		clearSelection();
		for (int i = 0; i < position + 1; i++) {
			if (((Integer) entries.get(i)).intValue() != -1) {
				items.add(engine.getWordText(((Integer) entries.get(i)).intValue(), 0));
				engine.openEntry(((Integer) entries.get(i)).intValue());
			}
		}
		replay();
		return items;
	}
	
	public final boolean atStart(){
		return position == 0;
	}
	
	public final void reset() {
		entries.clear();
		entries.add(-1);
		position = 0;
	}

	public final int current() {
		return (Integer) entries.get(position);
	}

}
