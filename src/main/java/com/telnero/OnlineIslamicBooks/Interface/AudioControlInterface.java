/*
 * Declares a player's contract: callers hand it the elapsed-time, total-time and seek-bar views,
 * then start, seek, toggle, stop, query and release playback through it.
 */
package com.telnero.OnlineIslamicBooks.Interface;

import android.widget.SeekBar;
import android.widget.TextView;

public interface AudioControlInterface {

    void setTimeCompleted(TextView timeCompleted);
    void setTotalTime(TextView totalTime);
    void setSeekBar(SeekBar seekBar);
    void playAudio(String audio, int pageNumber, OnAudioComplete onAudioComplete);
    void seekToPercentage(int percentage);
    void playPause();
    void stop();
    boolean isPlaying();
    String getPlayingAudioId();
    void onRelease();
    void setAudioEmpty();
}
