/*
 * Keeps an ordered list of WordItem entries, newest at index 0 and optionally capped at maxSize,
 * and stores it in SharedPreferences as a Base64.encode string. The list is a synchronized
 * wrapper, and each multi-step access also locks on it. addFirst, moveToFront, remove and clear
 * notify one optional ChangeListener; removeOldest and load do not. addFirst, moveToFront and load
 * never store info entries.
 */
package com.torvibex.phrasebook;

import android.content.SharedPreferences;

import com.torvibex.phrasebook.Items.WordItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WordHistory {
	private transient ChangeListener listener;
	/**
	 * The list is raw and holds WordItem instances; callers cast on read.
	 */
	private List items = Collections.synchronizedList(new ArrayList());
	/**
	 * A value of 0 or less means no cap, because trimming runs only when maxSize > 0; the
	 * no-argument constructor leaves it at 0.
	 */
	private int maxSize;

	public WordHistory() {
	}

	public WordHistory(int maxSize) {
		this.maxSize = maxSize;
	}

	private void notifyListener() {
		if (listener != null) {
			ChangeListener changelistener = listener;
			changelistener.onChanged();
		}
	}

	/**
	 * Returns the current listener, possibly null, and clears it, so no one is notified until
	 * setListener is called again.
	 */
	public final ChangeListener detachListener() {
		ChangeListener changelistener = listener;
		if (listener != null) {
			listener = null;
		}
		return changelistener;
	}

	/**
	 * Removes up to count entries from index 0, the end where addFirst inserts; a count above size
	 * is clamped, and zero or a negative count removes nothing.
	 */
	public final void removeOldest(int count) {
		synchronized (items) {
			count = Math.min(count, items.size());
			for (int j = 0; j < count; j++) {
				items.remove(0);
			}
		}
	}

	/**
	 * Encodes the whole list under its lock; commit writes the preference synchronously.
	 */
	public final void save(SharedPreferences preferences, String key) throws IOException {
		synchronized (items) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, Base64.encode((Serializable) items));
			editor.commit();
		}
	}

	public final void setListener(ChangeListener changelistener) {
		listener = changelistener;
	}

	public final boolean contains(WordItem worditem) {
		boolean flag;
		synchronized (items) {
			flag = items.contains(worditem);
		}
		return flag;
	}

	public final int size() {
		int i;
		synchronized (items) {
			i = items.size();
		}
		return i;
	}

	public final WordItem get(int index) {
		WordItem item;
		synchronized (items) {
			item = (WordItem) items.get(index);
		}
		return item;
	}

	/**
	 * Reads the stored string only into an empty history; a missing key leaves it empty. Info
	 * entries are dropped and maxSize is not applied. A ClassNotFoundException from decoding is
	 * rethrown as an IOException that carries only its message.
	 */
	public final void load(SharedPreferences preferences, String key) throws IOException {
		synchronized (items) {
			// Only restore into an empty history
			if (items.size() <= 0) {
				String stored = preferences.getString(key, null);
				if (stored != null) {
					try {
						List list = (List) Base64.decode(stored);
						if (list != null) {
							for (WordItem worditem : (List<WordItem>) list) {
								if (!worditem.isInfoEntry()) {
									items.add(worditem);
								}
							}
						}
					} catch (ClassNotFoundException e) {
						throw new IOException(e.getMessage());
					}
				}
			}
		}
	}

	public final void addFirst(WordItem worditem) {
		if (worditem.isInfoEntry()) {
			return;
		}
		synchronized (items) {
			// If an equal item is already at the front, nothing is added and the listener is not
			// called. Example with maxSize 3 and [B,C,D]: adding A gives [A,B,C,D], and clearing
			// from index 3 leaves [A,B,C].
			if (items.size() <= 0 || !((WordItem) items.get(0)).equals(worditem)) {
				items.add(0, worditem);
				if (maxSize > 0 && items.size() > maxSize) {
					items.subList(maxSize, items.size()).clear();
				}
				notifyListener();
			}
		}
	}

	/**
	 * Returns a read-only view backed by the live list, so it shows later changes, and iterating
	 * it is not covered by this lock.
	 */
	public final List getItems() {
		List list;
		synchronized (items) {
			list = Collections.unmodifiableList(items);
		}
		return list;
	}

	/**
	 * Removes the first equal entry wherever it sits, then puts a new WordItem built from the
	 * argument, marked locked, at the front and trims to maxSize. setLocked is never applied to
	 * the caller's object.
	 */
	public final void moveToFront(WordItem worditem) {
		if (worditem.isInfoEntry()) {
			return;
		}
		synchronized (items) {
			items.remove(worditem);
			worditem = new WordItem(worditem);
			worditem.setLocked(true);
			items.add(0, worditem);
			if (maxSize > 0 && items.size() > maxSize) {
				items.subList(maxSize, items.size()).clear();
			}
			notifyListener();
		}
	}

	public final void clear() {
		synchronized (items) {
			items.clear();
		}
		notifyListener();
	}

	public final void remove(WordItem worditem) {
		synchronized (items) {
			items.remove(worditem);
		}
		notifyListener();
	}

	/**
	 * Scans from the front and returns the first non-info entry, or null if there is none.
	 */
	public final WordItem getLatestVisible() {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				WordItem worditem = (WordItem) items.get(i);
				if (!worditem.isInfoEntry()) {
					return worditem;
				}
			}
			return null;
		}
	}
}
