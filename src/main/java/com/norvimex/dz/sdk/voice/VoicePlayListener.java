/*
 * Callbacks for voice playback of an IM message, one each for pause, prepared, completion and
 * error, each given the message concerned.
 */
package com.norvimex.dz.sdk.voice;

import com.tencent.imsdk.TIMMessage;

public interface VoicePlayListener {
    public void onVoicePlayPaused(TIMMessage msg);
    public void onVoicePlayPrepared(TIMMessage msg);
    public void onVoicePlayCompletion(TIMMessage msg);
    public void onVoicePlayError(TIMMessage msg);
}
