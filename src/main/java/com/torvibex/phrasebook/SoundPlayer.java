package com.torvibex.phrasebook;

/**
 * Plays the sounds of a base's entries: the engine hands the samples back to the session's handler,
 * which plays them (AudioPlayer).
 */
public final class SoundPlayer
{
	private final DictionaryController controller;

	/** List whose entry's sound is played */
	private int dictionaryIndex;

	SoundPlayer(DictionaryController controller)
	{
		this.controller = controller;
	}

	public final void setDictionaryIndex(int index)
	{
		dictionaryIndex = index;
	}

	public final void play(int soundId)
	{
		Dictionary dictionary = controller.getEngine();
		synchronized (dictionary)
		{
			dictionary.playSound(soundId);
		}
	}
}
