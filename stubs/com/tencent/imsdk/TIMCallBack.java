package com.tencent.imsdk;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
