/*
 * Plain holder for four device readings: battery charge state, battery level, Wi-Fi signal and
 * mobile signal. All are ints that start at 0 and are stored without range checks, so a reading of
 * 0 cannot be told apart from one never set.
 */
package com.norvimex.dz.sdk.protocal;

public class ProtocalPhoneState {
    private int batterystate;//电池状态
    private int batterylevel;
    private int wifiss;
    private int g4ss;
    /**
     * 获取电池充电状态
     */
    public int getBatterystate() {
        return batterystate;
    }

    /**
     * 设置电池充电状态
     */
    public void setBatterystate(int batterystate) {
        this.batterystate = batterystate;
    }

    /**
     * 获取电池电量
     */
    public int getBatterylevel() {
        return batterylevel;
    }

    /**
     * 设置电池电量
     */
    public void setBatterylevel(int batterylevel) {
        this.batterylevel = batterylevel;
    }

    /**
     * 获取WIFI信号强度
     */
    public int getWifiss() {
        return wifiss;
    }

    /**
     * 设置WIFI信号强度
     */
    public void setWifiss(int wifiss) {
        this.wifiss = wifiss;
    }

    /**
     * 获取Mobile网络信号强度
     */
    public int getG4ss() {
        return g4ss;
    }

    /**
     * 设置Mobile网络信号强度
     */
    public void setG4ss(int g4ss) {
        this.g4ss = g4ss;
    }
}
