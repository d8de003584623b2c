package com.tencent.imsdk;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * A group event; the stand-in has no group events to send.
 */
public class TIMGroupTipsElem {
    private int tipsType;

    public int getTipsType() {
        return tipsType;
    }
}
