package com.torvibex.phrasebook;

public interface PlaybackController {
    void start();
    void seekTo(int nPosition);
    void stop();
}
