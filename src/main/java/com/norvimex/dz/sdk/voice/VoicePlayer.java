/*
 * Plays one audio file at a time, and each start replaces the current MediaPlayer. Any existing
 * player is torn down, then a new one is created with the stored volume, prepared synchronously
 * and started. pause, restart and stop act on that player only when it exists.
 * stopMediaPlayerSafety runs stop, reset and release in that order, each guarded separately, then
 * clears the field. A player error triggers the same teardown, and the other callbacks only log.
 */
package com.norvimex.dz.sdk.voice;

import android.media.MediaPlayer;
import android.util.Log;

public class VoicePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "GameIMVoicePlayer";
    private static VoicePlayer sInstance;
    MediaPlayer mediaPlayer;
    float volume = 1.0f;
    public static VoicePlayer getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRecorder.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // cannot both construct a player.
                if (sInstance == null) {
                    sInstance = new VoicePlayer();
                }
            }
        }
        return sInstance;
    }

    public void setVolume(float v){
        volume = v;
        // Clamps to the range 0 to 1, so -0.5 becomes 0 and 1.7 becomes 1. The clamped value is
        // also applied to every player that start creates later.
        volume = (volume<=0) ? 0 : volume;
        volume = (volume>=1) ? 1 : volume;
        if(mediaPlayer != null){
            mediaPlayer.setVolume(volume,volume);
        }
    }

    public void start(String path) {
        Log.d(TAG, "play voice : path = " + path);
        if (mediaPlayer != null){
            stopMediaPlayerSafety();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume,volume);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the source is ready. On any failure the half-built player is
            // torn down and nothing plays.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error VoicePlayer::start e:" + e.getMessage());
            stopMediaPlayerSafety();
            return;
        }
        mediaPlayer.start();
    }

    public boolean isPlaying(){
        if(mediaPlayer == null)
            return false;
        return mediaPlayer.isPlaying();
    }

    public boolean restart(){
        if(mediaPlayer == null){
            return false;
        }

        // Resumes only a player that is not already playing. It returns false when there is no
        // player or playback is already running.
        if(mediaPlayer.isPlaying() == false){
            mediaPlayer.start();
            return true;
        }
        return false;
    }

    public void pause(){
        if(mediaPlayer == null){
            return;
        }

        if(mediaPlayer.isPlaying() == true ){
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (null == mediaPlayer)
        {
            return;
        }
        stopMediaPlayerSafety();
    }



    private void stopMediaPlayerSafety() {
        if (mediaPlayer != null) {

            try {
                //1,停止播放
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //2,重置为Idle状态
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //3,释放Player占用的资源
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the field makes isPlaying, pause, restart and stop treat the player as
            // gone.
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared ------");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion ------");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError ------");
        stopMediaPlayerSafety();
        // Returning false tells MediaPlayer the error was not handled.
        return false;
    }
}
