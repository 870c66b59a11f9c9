/*
 * Plays raw 16-bit mono PCM clips on the music stream through one shared player object.
 * getInstance builds that object from the first context it is given and ignores the context on
 * later calls. Each playPcm call releases the previous AudioTrack before it builds a new one sized
 * to the clip.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;


public final class AudioPlayer
{

    private AudioPlayer(Context context)
    {
    	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static AudioPlayer getInstance(Context context)
    {
        if(instance == null)
            instance = new AudioPlayer(context);
        return instance;
    }

    public final void playPcm(byte data[], int rate)
    {
        if(data != null)
        {
            if(track != null)
                track.release();
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STREAM);
            track.setStereoVolume(1F, 1F);
            track.play();
            // In stream mode, write queues the whole clip. Stop then lets the queued samples
            // finish rather than cutting them off.
            track.write(data, 0, data.length);
            track.stop();
        }
    }

    private static AudioPlayer instance = null;
    private AudioTrack track;
    private int originalVolume;
    private AudioManager audioManager;

}
