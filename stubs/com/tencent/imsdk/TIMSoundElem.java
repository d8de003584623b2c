package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * The sound stays in the file at its path; the duration is in seconds.
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    String uuid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Copies the sound to the given path at once, so no progress is reported.
     */
    public void getSoundToFile(String path, TIMValueCallBack<ProgressInfo> progressCallBack, TIMCallBack callBack) {
        if (this.path == null || !new File(this.path).isFile()) {
            callBack.onError(TIMManager.ERR_FILE_NOT_FOUND, "sound file not found: " + this.path);
            return;
        }
        try {
            Files.copy(new File(this.path).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            callBack.onError(TIMManager.ERR_FILE_NOT_FOUND, e.toString());
            return;
        }
        callBack.onSuccess();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
