/*
 * Tests voice recording, sending, playback and audio focus through SdkServer's static calls.
 * Recording runs in segments: each ContinueRecord after a pause moves to the next file, and
 * StopRecord joins them and returns the length in milliseconds. When sending is asked for and a
 * conversation is set, StopRecord then sends a sound element to that group. IMFarEnd reads back
 * the last element filed in the group, and the Robolectric shadows stand in for the recorder and
 * player.
 */
package com.norvimex.dz.sdk.voice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.norvimex.dz.sdk.GameTestBase;
import com.norvimex.dz.sdk.SdkServer;
import com.tencent.imsdk.IMFarEnd;
import com.tencent.imsdk.TIMSoundElem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceTest extends GameTestBase {
    /**
     * Replaces the file's content with the string's bytes in the default charset.
     */
    private static void write(String path, String bytes) throws Exception {
        Files.write(new File(path).toPath(), bytes.getBytes());
    }

    @Test
    public void recordingInTwoSegmentsIsJoinedAndSent() throws Exception {
        // Logging in and choosing group g1 must come first, so that StopRecord has a conversation
        // to send into.
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        SdkServer.IMSetConversation("g1");

        assertTrue(SdkServer.StartRecord());
        String first = VoiceRecorder.getInstance().getRecordPath();
        // The test writes each segment's bytes itself because the shadow recorder writes no audio.
        write(first, "one");
        Thread.sleep(600);
        SdkServer.PauseRecord();
        SdkServer.ContinueRecord();
        // After a pause and continue, the next segment's path differs only in its index: _0.aac
        // becomes _1.aac.
        write(first.replace("_0.aac", "_1.aac"), "two");
        Thread.sleep(500);
        long duration = SdkServer.StopRecord(true);

        // The two sleeps add up to at least 1100 ms of recording.
        assertTrue(duration >= 1100 && duration < 5000);
        // The segments are appended in order into the first path, giving "onetwo".
        assertArrayEquals("onetwo".getBytes(), Files.readAllBytes(new File(first).toPath()));
        TIMSoundElem sound = (TIMSoundElem) IMFarEnd.lastElem("g1");
        assertEquals(first, sound.getPath());
        // The sent duration is whole seconds, truncated: 1150 ms becomes 1.
        assertEquals(duration / 1000, sound.getDuration());
    }

    /** A device's recorder: stop() throws while it has captured no audio, as here it never has. */
    @Implements(MediaRecorder.class)
    public static class ShadowSilentRecorder extends ShadowMediaRecorder {
        /**
         * This override makes every MediaRecorder stop throw.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = ShadowSilentRecorder.class)
    public void pausedRecordingIsKeptAndSent() throws Exception {
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        SdkServer.IMSetConversation("g1");
        assertTrue(SdkServer.StartRecord());
        SdkServer.PauseRecord();
        SdkServer.ContinueRecord();
        // About 1100 ms is recorded here, then 1000 ms pass while paused.
        Thread.sleep(1100);
        SdkServer.PauseRecord();
        Thread.sleep(1000);
        long duration = SdkServer.StopRecord(true);

        // A result under 2000 ms shows the paused second is not counted; counting it would give at
        // least 2100 ms. The recording survives the throwing stop.
        assertTrue(duration >= 1100 && duration < 2000);
        assertEquals(duration / 1000, ((TIMSoundElem) IMFarEnd.lastElem("g1")).getDuration());
    }

    @Test
    public void stopsThatSendNothing() throws Exception {
        // Robolectric grants the app every permission its manifest asks for.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        String[] requested = info.requestedPermissions;
        // With no permissions requested, none are granted, so StartRecord refuses; restoring the
        // array afterwards lets the later steps record.
        info.requestedPermissions = new String[0];
        assertFalse(SdkServer.StartRecord());
        info.requestedPermissions = requested;

        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        SdkServer.IMSetConversation("g1");
        assertTrue(SdkServer.StartRecord());
        // Stopping straight after starting returns 0.
        assertEquals(0, SdkServer.StopRecord(true));
        assertTrue(SdkServer.StartRecord());
        Thread.sleep(1100);
        // With false, even a recording of 1100 ms or more returns 0.
        assertEquals(0, SdkServer.StopRecord(false));
        // A null element proves neither stop sent anything to g1.
        assertNull(IMFarEnd.lastElem("g1"));
    }

    @Test
    public void settingTheConversationEmptiesRecordFiles() throws Exception {
        String old = FileUtil.getCacheFilePath("RecordFiles") + "/old.aac";
        write(old, "old");
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        SdkServer.IMSetConversation("g1");
        // Setting the conversation deletes the files in RecordFiles but keeps the directory.
        assertFalse(new File(old).exists());
        assertTrue(new File(FileUtil.getCacheFilePath("RecordFiles")).isDirectory());
    }

    @Test
    public void playbackAtClampedVolume() {
        // Registers "/voice.aac" with the shadow player as 3000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voice.aac"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SdkServer.SetVolume(1.5f);
        SdkServer.PlayVoice("/voice.aac");
        assertTrue(SdkServer.IsPlayingVoice());
        // The volume of 1.5 is clamped to 1.
        assertEquals(1f, shadowOf(VoicePlayer.getInstance().mediaPlayer).getLeftVolume(), 0);
        SdkServer.SetVolume(-0.2f);
        // SetVolume reaches a player that is already playing, and -0.2 is clamped to 0.
        assertEquals(0f, shadowOf(VoicePlayer.getInstance().mediaPlayer).getLeftVolume(), 0);
        SdkServer.StopVoice();
        assertFalse(SdkServer.IsPlayingVoice());

        // This path has no registered media info, so playback never starts.
        SdkServer.PlayVoice("/unknown.aac");
        assertFalse(SdkServer.IsPlayingVoice());
    }

    @Test
    public void audioFocusIsTransient() {
        AudioUtil.requestFocus(activity);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The focus request asks only for transient focus on the music stream.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(am).getLastAudioFocusRequest().durationHint);
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(am).getLastAudioFocusRequest().streamType);
    }
}
