/*
 * Thin wrapper over the Ntalker customer-service SDK. Init keeps the context and starts the SDK
 * with debug output on. StartChat, Login and LoginOut forward to the same base instance, returning
 * its int results unchanged. StartChat passes the context saved by Init, so Init must run first.
 */
package com.norvimex.dz.sdk;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

public class KeFuServer {


    private Context context;
    private static final String TAG = "KeFuServer";
    private String loginUid;
    private String loginName;



    public void Init(Context ctx, String siteid,String sdkkey) {
        this.context=ctx;


        Ntalker.getBaseInstance().enableDebug(true);

        Ntalker.getBaseInstance().initSDK(context, siteid, sdkkey);

    }

    public int StartChat(String settingid, String groupName, ChatParamsBody chatparams) {
        return Ntalker.getBaseInstance().startChat(context,settingid,groupName,chatparams);
    }


    public int Login(String uid,String uname) {
        loginUid=uid;
        loginName=uname;

        return Ntalker.getBaseInstance().login(uid,uname,0);
    }

    public void LoginOut() {
        Ntalker.getBaseInstance().logout();
    }
}
