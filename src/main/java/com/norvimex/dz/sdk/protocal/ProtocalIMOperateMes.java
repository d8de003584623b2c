/*
 * Holds a single int operation type, which is 0 until set, with a getter and setter.
 */
package com.norvimex.dz.sdk.protocal;

public class ProtocalIMOperateMes {
    private int opearteType;
    public int getOpearteType() {
        return opearteType;
    }

    public void setOpearteType(int opearteType) {
        this.opearteType = opearteType;
    }
}
