/*
 * Plays one PCM clip through the shared AudioPlayer when run, using the owner's context. Any
 * exception is printed and swallowed so the thread that runs it keeps going.
 */
package com.torvibex.phrasebook;

public final class PlaySoundRunnable
        implements Runnable
{

    public PlaySoundRunnable(DictionaryController controller, Dictionary dictionary, byte[] samples, int sampleRate)
    {
        this.owner = controller;
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.target = dictionary;
    }

    public final void run()    {

        try
        {
            // Playback happens on whatever thread runs this runnable.
            AudioPlayer
                    .getInstance(this.owner.context)
                    .playPcm(this.samples,
                            this.sampleRate);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }


    }

    final DictionaryController owner;
    byte[] samples;
    int sampleRate;
    Dictionary target;
}
