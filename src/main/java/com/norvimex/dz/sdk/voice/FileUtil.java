package com.norvimex.dz.sdk.voice;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class FileUtil {
    /**
     * One folder for each name under the app's cache, made on demand.
     */
    public static String getCacheFilePath(String dir) {
        // Needs UnityPlayer.currentActivity set, or this throws.
        File file = new File(UnityPlayer.currentActivity.getCacheDir(), dir);
        if (!file.exists()) {
            // The mkdirs result is ignored; the path is returned even if creating it failed.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the files in that folder; the folder itself stays.
     */
    public static void clearAllFile(String dir) {
        // listFiles gives null when the folder cannot be listed; non-empty subfolders survive, as
        // delete fails on them.
        File[] files = new File(getCacheFilePath(dir)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
