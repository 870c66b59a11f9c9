package com.torvibex.phrasebook;

final class EngineSyncRunnable implements Runnable {
	final Dictionary engine;
	final int position;
	final DictionaryController owner;

	EngineSyncRunnable(DictionaryController dictionaryController,
			Dictionary its_dic, int afterdicpos) {
		owner = dictionaryController;
		engine = its_dic;
		position = afterdicpos;
	}

	@Override
	public final void run() {
		synchronized (engine) {
			engine.restorePosition(position);
		}
	}

}
