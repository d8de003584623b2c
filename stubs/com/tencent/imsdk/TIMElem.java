package com.tencent.imsdk;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * One part of a message.
 */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
