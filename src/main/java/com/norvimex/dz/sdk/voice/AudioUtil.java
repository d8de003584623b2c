/*
 * Requests and releases transient audio focus on the music stream. Both calls pass a null
 * listener, so no focus-change callbacks arrive.
 */
package com.norvimex.dz.sdk.voice;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    /**
     * 申请Audio焦点
     */
    public static void requestFocus(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The request result is ignored and any exception is only printed, so callers get no
            // sign of whether focus was granted.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 放弃Audio焦点
     */
    public static void abandonFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // This call has no try block, so exceptions here reach the caller.
        am.abandonAudioFocus(null);
    }

}
