package com.fendaro.IMakeMusicpr.Data;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recording at a time. numOfPlaying is the list row that plays, or -1; the delegate is
 * told the row on start and -1 on stop and at the end of the file.
 */
public class SimplePlayer implements MediaPlayer.OnCompletionListener {

    public interface SimplePlayerDelegate {
        void changePlayerState(int numOfPlayer);
    }

    public SimplePlayerDelegate delegate;
    public int numOfPlaying = -1;

    private MediaPlayer mediaPlayer;

    /**
     * Stops what plays, then starts the file at path as row num.
     */
    public void setFileWithPath(String path, int num) {
        stop();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.start();

        numOfPlaying = num;
        if (delegate != null) delegate.changePlayerState(numOfPlaying);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            numOfPlaying = -1;
            if (delegate != null) delegate.changePlayerState(numOfPlaying);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Seconds played of the current file, 0 when nothing plays.
     */
    public float getCurrentTime() {
        if (mediaPlayer == null) return 0f;
        return mediaPlayer.getCurrentPosition() / 1000f;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }
}
