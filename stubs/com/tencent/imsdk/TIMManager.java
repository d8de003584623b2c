package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * Keeps the logged-in user, the conversations and the message listeners.
 */
public class TIMManager {
    static final int ERR_NOT_INITED = 1;
    static final int ERR_NOT_LOGGED_IN = 2;
    static final int ERR_INVALID_PARAMETERS = 3;
    static final int ERR_FILE_NOT_FOUND = 4;

    static TIMManager instance = new TIMManager();

    private boolean inited;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (!inited) {
            callBack.onError(ERR_NOT_INITED, "sdk not inited");
            return;
        }
        if (isEmpty(identifier) || isEmpty(userSig)) {
            callBack.onError(ERR_INVALID_PARAMETERS, "identifier or userSig empty");
            return;
        }
        loginUser = identifier;
        if (userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        if (loginUser == null) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        callBack.onSuccess();
    }

    /**
     * One conversation object for each type and peer.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    String getLoginUser() {
        return loginUser;
    }

    /**
     * The far end: a message that sender sent to this user (C2C) or to a group reaches this
     * process, is filed in its conversation as unread and goes to the listeners. Online messages
     * reach only a logged-in user.
     */
    void receive(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        if (loginUser == null) {
            return;
        }
        TIMConversation conversation = getConversation(type, peer);
        msg.stamp(sender, conversation);
        conversation.file(msg, true);
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
