/*
 * Single-method callback that AudioControlInterface.playAudio takes as its last argument.
 */
package com.telnero.OnlineIslamicBooks.Interface;

public interface OnAudioComplete {
    void onFInish();
}
