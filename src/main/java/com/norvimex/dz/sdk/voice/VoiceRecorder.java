/*
 * Records microphone audio as AAC ADTS files in the "RecordFiles" cache folder, one fragment file
 * per start() or continued() call, and keeps the elapsed time across pauses. start() clears the
 * fragment list and opens the first fragment; pause() stops and frees the MediaRecorder;
 * continued() opens a new one on a fresh fragment. stop() ends the session and returns the total
 * time. combine() works on finished fragments, so it belongs after stop(); it appends every later
 * fragment to the first, whose path getRecordPath() then returns. A single shared instance holds
 * all of this state and takes its Context from Unity's current activity when it is first built.
 */
package com.norvimex.dz.sdk.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    private static final int RECORD_STATE_NONE = 153;
    private static final int RECORD_STATE_START = 154;
    private static final int RECORD_STATE_PAUSE = 155;

    private Context context;
    private static VoiceRecorder mInstance;
    private MediaRecorder recorder;
    private boolean startSuccess = false;
    /**
     * Starts at 0, which matches none of the state constants, so the first start() also goes
     * through release(); that does nothing while recorder is null.
     */
    private int mState;
    private long startTimeMillis;//开始录音记录时间
    private long readyRecordMillis;//开始暂停前的已经录音的时间
    private int recordId;// 递增的id，生成多段录音文件名使用
    private ArrayList<String> fragmentList;//多段录音片段记录

    private VoiceRecorder() {
        fragmentList = new ArrayList<>();
        this.context = UnityPlayer.currentActivity;

    }

    /**
     * Double-checked locking builds the instance once; its context is whatever
     * UnityPlayer.currentActivity was at that moment.
     */
    public static VoiceRecorder getInstance() {
        if(mInstance == null) {
            synchronized (VoiceRecorder.class) {
                if(mInstance == null) {
                    mInstance = new VoiceRecorder();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始录音接口。
     */
    public boolean start() {
        // The id is taken and incremented before any check, so a failed start still uses up a file
        // number and leaves this path as the list's only entry.
        String path = FileUtil.getCacheFilePath("RecordFiles") + "/cz_record_"+ recordId++ + ".aac";
        //第一次录音清空缓存队列
        fragmentList.clear();
        fragmentList.add(path);
        Log.d(TAG, "start record path:" + path);

        // The fragment list was already reset above, so after this failure getRecordPath() returns
        // a path that holds no recording.
        if (path.isEmpty() || !isRecordAudioEnabled(context)) {
            Log.e(TAG, "path null or no permission");
            return false;
        }

        if(mState != RECORD_STATE_NONE) {
            release();
        }

        if(startInternal(path)) {
            mState = RECORD_STATE_START;

            readyRecordMillis = 0;
            startTimeMillis = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * 结束录音接口。
     * @return 返回录音的时间长度。若录音时长小于1秒，则返回0。
     */
    public long stop() {
        Log.d(TAG,"mState = " + mState);
        if(mState != RECORD_STATE_START && mState != RECORD_STATE_PAUSE) {
            return 0;
        }

        if(recorder == null && mState == RECORD_STATE_START) {
            Log.e(TAG, "stop recorder null");
            return 0;
        }
        // A paused recording has banked its time and released its recorder in pause().
        long endTimeMillis = mState == RECORD_STATE_PAUSE ? startTimeMillis : System.currentTimeMillis();
        // Paused case: endTimeMillis equals startTimeMillis, so only the banked time counts.
        // Running case, for example: readyRecordMillis 2000 plus 1500 ms since continued() gives
        // 3500.
        long duration = readyRecordMillis + (endTimeMillis - startTimeMillis);
        boolean isOver1s =  duration >= Constant.VOICE_RECORD_MIN_DURATION;
        Log.d(TAG, "stop duration:" + duration + " isOverDuration:" + isOver1s);

        // MediaRecorder.stop() throws RuntimeException if nothing was captured; it is logged, and
        // release() and the state reset still run, so the recorder is always freed.
        try {
            if(recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "stop exp:" + ex.getMessage());
            ex.printStackTrace();
        }

        release();
        mState = RECORD_STATE_NONE;
        return isOver1s ? duration : 0;
    }

    /**
     * 暂停录音
     */
    public void pause() {
        Log.d(TAG,"pause --------------------------------");
        if(mState != RECORD_STATE_START) {
            return;
        }
        try {
            if(recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException ex) {
            // stop() throws when no audio has been captured yet; the pause goes on.
            Log.e(TAG, "pause exp:" + ex.getMessage());
        }
        mState = RECORD_STATE_PAUSE;

        // Banks this segment's time, e.g. 3000 ms recorded so far gives readyRecordMillis 3000,
        // then restarts the clock so that stop() adds nothing while paused.
        readyRecordMillis += System.currentTimeMillis() - startTimeMillis;
        startTimeMillis = System.currentTimeMillis();
        release();

    }

    /**
     * 继续录音，创建新的文件进行录制
     */
    public void continued() {

        Log.d(TAG,"continued --------------------------------");
        if(mState != RECORD_STATE_PAUSE) {
            return;
        }
        // Each resumed segment gets its own file, because a released MediaRecorder cannot append
        // to an existing one.
        String subRecorderPath = FileUtil.getCacheFilePath("RecordFiles") + "/cz_record_"+ recordId++ + ".aac";
        // The fragment is listed only if recording really began; on failure the state stays paused
        // and the banked time is kept.
        if(startInternal(subRecorderPath)) {
            fragmentList.add(subRecorderPath);
            mState = RECORD_STATE_START;
            startTimeMillis = System.currentTimeMillis();
        }
    }

    private void release() {
        if(recorder != null) {
            // reset() then release() frees the native recorder; nulling the field is what stop(),
            // pause() and getMicStatus() test to see that no recorder is live.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 合并所有录音片段文件。
     */
    public void combine() {
        if(fragmentList.size() <= 1) {
            return;
        }
        // Fragment 0 is opened in append mode. ADTS frames carry their own headers, so copying
        // bytes end to end gives one playable stream.
        File firstFile = new File(fragmentList.get(0));
        Log.d(TAG," combine length = " + firstFile.length());
        try {
            FileOutputStream fos = new FileOutputStream(firstFile, true);
            FileInputStream fis = null;
            Log.d(TAG," 合并 list 长度 = " + fragmentList.size());
            for(int i = 1; i < fragmentList.size(); i++) {
                File fragmentFile = new File(fragmentList.get(i));
                Log.d(TAG," 合并段" + i);
                try {
                    fis = new FileInputStream(fragmentFile);
                    // 至少 1 字节，避免空文件时 read 一直返回 0
                    byte[] buffer = new byte[Math.max(fis.available(), 1)];
                    int n = -1;
                    while ((n = fis.read(buffer)) != -1) {
                        fos.write(buffer,0,n);
                    }
                    fos.flush();

                    fis.close();
                    Log.d(TAG," combine length = " + firstFile.length() + " , file length = " + fragmentFile.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean startInternal(String path) {
        File file = new File(path);
        if(!file.exists()) {
            if(!file.getParentFile().exists()) {
                if(!file.getParentFile().mkdirs()) {
                    Log.e(TAG, "startInternal create dir failed:" + path);
                    return false;
                }
            }
        }

        // Going through stop() here also sets mState to none; callers set the new state only after
        // this returns true.
        if(recorder != null) {
            stop();
        }
        recorder = new MediaRecorder();
        // The limit is in milliseconds and applies to each fragment, not to the whole session.
        recorder.setMaxDuration(Constant.VOICE_RECORD_MAX_DURATION);
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start. Any failure along the way releases the recorder and returns false.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            Log.d(TAG, "startInternal exp:" + e.getMessage());
            e.printStackTrace();
            release();
            return false;
        }


        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        recorder.setOutputFile(path);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "startInternal prepare exp:" + e.getMessage());
            e.printStackTrace();
            release();
            return false;
        }

        try {
            recorder.start();
            return true;
        } catch (Throwable e){
            Log.e(TAG, "startInternal start exp:" + e.getMessage());
            e.printStackTrace();
            release();
            return false;
        }
    }

    public String getRecordPath() {
        // After combine() this first fragment holds the whole recording; null means start() was
        // never called.
        if(fragmentList.size() > 0) {
            return fragmentList.get(0);
        }
        return null;
    }
    private int BASE = 1;
    private int SPACE = 100;

    public int getMicStatus() {
        if (recorder != null) {
            // getMaxAmplitude() gives the peak since the previous call, so this reads the level
            // since the last poll. Example: peak 1000 over BASE 1 gives 20·log10(1000) = 60, which
            // is returned as 60.
            double ratio = (double) recorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            // A ratio of 1 or less, including silence, stays at 0 dB, and the method returns 0 for
            // it.
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            if(db == 0) return 0;
            return (int)(db + 0.5);
        } else {
            return 0;
        }
    }
    private static boolean isRecordAudioEnabled(Context context) {
        return isPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        if(context == null || permission == null || permission.isEmpty()) {
            Log.d(TAG,"PermissionUtil.isPermissionGranted");
            return false;
        }

        // Checks only whether this app's package holds the permission, so a null context from a
        // missing Unity activity makes start() fail.
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
