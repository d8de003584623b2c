package com.norvimex.dz.sdk.protocal;

/**
 * A group chat message for Unity: mesType 0 is text (mesContent the text), 1 is sound
 * (mesContent the local file path, duration in milliseconds).
 */
public class ProtocalIMMes {
    /**
     * For messages this player sends, the game sees sender "0".
     */
    private String sender;
    private int mesType;
    private String mesContent;
    /**
     * Milliseconds here, while TIMSoundElem carries seconds: a received 3 becomes 3000, a sent
     * 5500 becomes 5.
     */
    private long duration;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getMesType() {
        return mesType;
    }

    public void setMesType(int mesType) {
        this.mesType = mesType;
    }

    public String getMesContent() {
        return mesContent;
    }

    public void setMesContent(String mesContent) {
        this.mesContent = mesContent;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
