/*
 * Rewinds the MediaPlayer to position 0 each time playback completes, so the next start plays the
 * sound from the beginning.
 */
package com.mirelor.doctor.account.main;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final DoctorAccountQRCapture activity;

    ReplayOnCompletionListener(DoctorAccountQRCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
