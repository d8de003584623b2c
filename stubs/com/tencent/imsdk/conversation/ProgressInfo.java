package com.tencent.imsdk.conversation;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * Download progress; the stand-in copies at once and reports none.
 */
public class ProgressInfo {
}
