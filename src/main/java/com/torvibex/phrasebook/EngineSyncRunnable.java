/*
 * Restores a saved position in the dictionary engine when run, holding the engine's monitor so
 * that other code synchronized on the same engine cannot interleave.
 */
package com.torvibex.phrasebook;

final class EngineSyncRunnable implements Runnable {
	final Dictionary engine;
	final int position;
	final DictionaryController owner;

	EngineSyncRunnable(DictionaryController controller,
			Dictionary dictionary, int position) {
		owner = controller;
		engine = dictionary;
		this.position = position;
	}

	@Override
	public final void run() {
		synchronized (engine) {
			engine.restorePosition(position);
		}
	}

}
