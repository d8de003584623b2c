package com.tencent.imsdk;

/**
 * Test helper: the far end of the IM stand-in, other players and the server account.
 */
public class IMFarEnd {
    /**
     * New instances drop the login, conversations, listeners and joined groups, so no test sees
     * another test's state.
     */
    public static void reset() {
        TIMManager.instance = new TIMManager();
        TIMGroupManager.instance = new TIMGroupManager();
    }

    public static void send(TIMConversationType type, String peer, String sender, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The message goes through receive, so it is dropped unless a user is logged in.
        TIMManager.getInstance().receive(type, peer, sender, msg);
    }

    public static TIMElem lastElem(String groupId) {
        TIMMessage msg = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).getLastMsg();
        // Null when the group has neither sent nor received a message. Otherwise this is only the
        // first element of the last message.
        return msg == null ? null : msg.getElement(0);
    }
}
