package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for Xiaoneng's customer-service SDK, a service with its own chat window and server
 * that is not rebuilt here. It checks the order and arguments of the calls, answering 0 for
 * success, and prints the chat it would open.
 */
public class Ntalker {
    public static final int ERROR_NOT_INITED = 1;
    public static final int ERROR_EMPTY_ARGUMENT = 2;
    public static final int ERROR_NOT_LOGGED_IN = 3;

    private static Ntalker instance;

    private boolean inited;
    private String uid;

    public static synchronized Ntalker getBaseInstance() {
        if (instance == null) {
            instance = new Ntalker();
        }
        return instance;
    }

    /**
     * The stand-in keeps no log of its own to switch.
     */
    public void enableDebug(boolean debug) {
    }

    public int initSDK(Context context, String siteid, String sdkkey) {
        if (isEmpty(siteid) || isEmpty(sdkkey)) {
            return ERROR_EMPTY_ARGUMENT;
        }
        inited = true;
        return 0;
    }

    public int login(String uid, String uname, int userlevel) {
        if (!inited) {
            return ERROR_NOT_INITED;
        }
        if (isEmpty(uid)) {
            return ERROR_EMPTY_ARGUMENT;
        }
        this.uid = uid;
        return 0;
    }

    public int logout() {
        if (uid == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        uid = null;
        return 0;
    }

    public int startChat(Context context, String settingid, String groupName, ChatParamsBody params) {
        if (!inited) {
            return ERROR_NOT_INITED;
        }
        if (isEmpty(settingid)) {
            return ERROR_EMPTY_ARGUMENT;
        }
        System.out.println("Ntalker startChat settingid=" + settingid + " group=" + groupName
                + " params=" + JSON.toJSONString(params));
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
