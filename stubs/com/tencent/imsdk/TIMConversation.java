package com.tencent.imsdk;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * The unread count and last message are what TIMConversationExt reads.
 */
public class TIMConversation {
    private final String peer;
    private TIMMessage lastMsg;
    private long unreadNum;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sent as the logged-in user; the service does not hand it back to this user's listeners.
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String sender = TIMManager.getInstance().getLoginUser();
        if (sender == null) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.stamp(sender, this);
        file(msg, false);
        callBack.onSuccess(msg);
    }

    void file(TIMMessage msg, boolean unread) {
        lastMsg = msg;
        if (unread) {
            unreadNum++;
        }
    }

    public long getUnreadMessageNum() {
        return unreadNum;
    }

    public TIMMessage getLastMsg() {
        return lastMsg;
    }

    /**
     * Marks every message read: the stand-in reads up to no particular message.
     */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        unreadNum = 0;
        callBack.onSuccess();
    }
}
