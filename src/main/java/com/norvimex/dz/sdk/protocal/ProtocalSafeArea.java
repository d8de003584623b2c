package com.norvimex.dz.sdk.protocal;

/**
 * Screen width and the notch height at the top, in pixels; top is 0 without a notch.
 */
public class ProtocalSafeArea {
    /**
     * fastjson keys follow the getter names, so renaming a getter renames the key Unity reads.
     */
    private int width;
    private int top;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
