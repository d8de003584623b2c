/*
 * Shared settings: a debug flag, two entry-visibility switches, and minimum and maximum recording
 * durations of 1000 and 15000.
 */
package com.norvimex.dz.sdk.voice;

public class Constant {
    /**
     * Unlike the other values, this flag is not final and can change at runtime.
     */
    public static boolean DEBUG = true;
    public static final boolean SHOW_SYSTEM_INBOX_ENTRY = false;
    public static final boolean SHOW_TEMP_GROUP_INBOX_ENTRY = false;

    /**
     * 最短录音时长
     */
    public static final int VOICE_RECORD_MIN_DURATION = 1000;
    /**
     * 最长录音时长
     */
    public static final int VOICE_RECORD_MAX_DURATION = 15000;
}
