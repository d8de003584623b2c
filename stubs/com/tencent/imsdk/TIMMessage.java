package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender;
    private TIMConversation conversation;

    /**
     * 0 when the element is attached.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return TIMManager.ERR_INVALID_PARAMETERS;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * What the service does to a message it carries: it names the sender and conversation, and a
     * sound gets the uuid it is stored under.
     */
    void stamp(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        for (TIMElem elem : elements) {
            if (elem instanceof TIMSoundElem && ((TIMSoundElem) elem).uuid == null) {
                ((TIMSoundElem) elem).uuid = UUID.randomUUID().toString();
            }
        }
    }
}
