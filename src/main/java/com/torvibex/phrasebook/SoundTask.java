/*
 * Holds one sound id and, when run on whichever thread executes it, hands the id to
 * SoundPlayer.play, which plays it while holding the engine's lock.
 */
package com.torvibex.phrasebook;

/**
 * Plays one sound away from the UI thread.
 */
final class SoundTask implements Runnable
{
	final DictionaryController controller;
	final SoundPlayer player;
	final int soundId;

	SoundTask(DictionaryController controller, SoundPlayer player, int soundId)
	{
		this.controller = controller;
		this.player = player;
		this.soundId = soundId;
	}

	@Override
	public final void run()
	{
		player.play(soundId);
	}
}
