package com.norvimex.dz.sdk.protocal;

/**
 * A request from Unity: the type selects the handler in SdkServer.CallByUnity, content is its
 * argument, if any.
 */
public class ProtocalRequest {
    /**
     * A request without "type" parses as 0.
     */
    private int type;
    /**
     * Null when the JSON has no "content", as in {"type":5}.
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
