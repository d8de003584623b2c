package com.norvimex.dz.sdk.protocal;

/**
 * An answer to Unity: the request or event type, and its content, often a JSON string itself.
 */
public class ProtocalRespond {
    private int type;
    /**
     * Nested JSON is escaped inside the outer answer, e.g. "{\"opearteType\":0}".
     */
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
